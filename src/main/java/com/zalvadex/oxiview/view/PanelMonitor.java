/*
 * Draws a sweeping signal trace straight onto the panel's Graphics as samples arrive, rather than
 * inside paint. paint records the current size, frames the panel and recomputes the
 * volts-per-pixel scale given to the cursor. showCurrentOxiData then drains every pending sample
 * for the selected data id, shifts it by voltOffset, asks the cursor for a band to erase and a
 * segment to draw, wipes the band and draws the segment with min and max limit lines.
 * showNextPulse adds a red marker at the cursor position. stop, start and focus loss toggle a flag
 * that suppresses drawing.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.common.tools.Log;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Панель отображения кадров прибора
 *
 */
public class PanelMonitor extends JPanel implements IOxiViewSubscriber {

	private static final long serialVersionUID = -7043034676511015574L;
	private static final int PULSE = 0;
	private int width;//Ширина
	/**
	 * Default used only until the first paint replaces it with the real panel height.
	 */
	private int height=300;//Высота
	private Graphics gr;
	/**
	 * Selects which stream of the data object is read by hasData and next; it is set through
	 * setOxiDataId.
	 */
	private int oxiDataId=0;//InfoId рассматриваемых данных от таблицы
	private CursorMonitor cursor;
	//Цвет заднего фона
	private Color colorBackground = Color.WHITE;
	//Цвет переднего плана
	private Color colorForeground = Color.BLACK;
	//свойства монитора
	//Время, отведённое под одну линию
	private double timeWindow = 10;//s
	//Сколько Вольт высоты в этой половине экрана
	private double voltRange = 2;//ES max-min=2
	/**
	 * Added to every sample before plotting, so with voltRange 2 a sample of -1 is drawn as 0 and
	 * a sample of 1 as 2.
	 */
	private double voltOffset = 1;//ES
	//Параметр для обновления
	private int iCounter=0;
	private boolean isFirstLimit = true;
	private int lastMax,lastMin;
	private int[] X=new int[2],Y=new int[2];
	/**
	 * Volts per pixel for each of two channels. It starts as 2/300 from the default height and is
	 * recomputed in paint, e.g. a 400 pixel panel gives 2/400 = 0.005.
	 */
	double[] dy = {voltRange/height,voltRange/height};
	/**
	 * When true, samples are still consumed but nothing is drawn; stop and focus loss set it,
	 * start clears it.
	 */
	private boolean isLostView=false;
	private IOxiController oxiControl;
	/**
	 * Конструктор
	 */
	
	public PanelMonitor() {
		
			// Hiding the component only logs; unlike focus loss it does not suppress drawing.
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent event) {
					Log.logger.log(Level.INFO,"lostFocus");
				}
			});
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent arg0) {
					isLostView = true;
					Log.logger.log(Level.INFO,"lostFocus");
				}
			});
		cursor = new CursorMonitor(timeWindow,0.05,dy);
		cursor.setDx(timeWindow/width);
		cursor.setDy(dy);
	}
	
	/**
	 * Отрисовка
	 */
	@Override
	public void paint(Graphics gr) {
		super.paint(gr);
		width = this.getSize().width;
		height = this.getSize().height;
		Log.logger.log(Level.INFO,"width = "+width+",height = "+height);
		gr.drawRect(0, 0, width-1, height-1);
		colorForeground=gr.getColor();
		this.gr = gr;
		// Horizontal scale is seconds per pixel, e.g. a 10 s window on a 500 pixel panel gives
		// 0.02 s per pixel.
		cursor.setDx(timeWindow/width);
		//преобразование вх.параметров курсора по количеству worldsPerPixel
		for(int i=0;i<dy.length;i++)
			dy[i] = voltRange/height;
		cursor.setDy(dy);
	}
	
	/**
	 * Создание фона
	 */

	public void createBackground() {
	}
	
	/**
	 * Прорисовка всего записанного пока в массив
	 */
	@Override
	public void showCurrentOxiData(IOxiData data) {
		// Graphics is fetched on each call because drawing happens outside paint; while it is null
		// the method returns before reading any data.
		gr = this.getGraphics();
		if (gr==null) return;
			Line2D line=new Line2D.Float();
			while(data.hasData(oxiDataId)) {

				// next is called even while drawing is suppressed, so pending data is drained and
				// does not pile up.
				double[] volt = data.next(oxiDataId);//!!! Значения потока
				if (isLostView)
					continue;
				double deltaTime = data.getDeltaTime();//!!! Время согласно потоку
				
				//показание счётчика
				iCounter++;
				if (iCounter%(200)==0)
				{
				}
				//вертикальное смещение
				for (int i=0;i<volt.length;i++)
					volt[i]+=voltOffset;
		
				// Element 0 is used as the column range to erase and element 1 as the new segment,
				// both in pixels with y measured from the bottom.
				List<LineXY> lineXY = cursor.changeCursor(deltaTime,volt);
	
				LineXY crs = lineXY.get(0);
				gr.setPaintMode();
				gr.setColor(colorBackground);
				// Clears columns x1+1 through x2, e.g. x1=10 and x2=13 wipes 11, 12 and 13,
				// keeping column x1 where the previous segment ended; when x1 is 0, column 0 is
				// cleared as well.
				for (int i=crs.x1+1;i<=crs.x2;i++)
					gr.drawLine(i,0,i,height);
				if (crs.x1==0) gr.drawLine(0,0,0,height);
				
				LineXY ln = lineXY.get(1);
				gr.setColor(Color.MAGENTA);		
				Graphics2D g2d = (Graphics2D)gr;
				line.setLine(ln.x1,height-ln.y1,ln.x2,height-ln.y2);
				g2d.setStroke(new BasicStroke(3));
				X[0] = ln.x1; X[1]=ln.x2;
				// Flips y from bottom-up to Swing's top-down axis, e.g. with height 300 a y1 of 50
				// is drawn at row 250.
				Y[0] = height-ln.y1; Y[1]=height-ln.y2;
				g2d.drawPolyline(X, Y, 2);
				// Restores a 1 pixel stroke so the limit lines below are thin.
				g2d.setStroke(new BasicStroke(1));
				// Limits get the same offset and conversion as the samples so they line up with
				// the trace; cyan marks the minimum and blue the maximum across the segment's
				// width.
				int y_min = height-cursor.V2Y(0, voltOffset+data.getMinVoltage());
				int y_max = height-cursor.V2Y(0, voltOffset+data.getMaxVoltage());
				
				
				gr.setColor(Color.CYAN);
				gr.drawLine(ln.x1, y_min, ln.x2, y_min);
				gr.setColor(Color.BLUE);
				gr.drawLine(ln.x1, y_max, ln.x2, y_max);
			}
	}
	
	/**
	 * Отображение сигнала с учётом поступления нового пульса
	 */
	@Override
	public void showNextPulse(IOxiData data,IHrvData hrvData){
		if (isLostView) return;
		gr.setColor(Color.RED);
		// Uses the Graphics cached by the last paint or showCurrentOxiData call and spans the full
		// panel height at the cursor's current x.
		gr.drawLine(cursor.x, 0, cursor.x, height);
	}

	@Override
	public void changeLimits(IOxiData data){		
	}
	/**
	 * Выключение всех индикаций для проверки связи
	 */
	public void stop(){
		isLostView=true;
	}
	/**
	 * Включение всех индикаций для проверки связи
	 */
	public void start(IOxiData oxi){
		isLostView=false;
	}
	/**
	 * Очистка экрана
	 */
	public void clear(){
		// Width and height are those recorded by the last paint.
		gr.clearRect(0,0,width-1,height-1);
		gr.setColor(Color.BLACK);
		gr.drawRect(0,0,width-1,height-1);
	}
	/**
	 * Добавление объекта контроллера к текущему 
	 */
	public void addListener(IOxiController oximeterControl) {
		this.oxiControl = oximeterControl;
	}
	@Override
	public void setOxiDataId(int oxiDataId) {
		this.oxiDataId = oxiDataId;
	}
}
