/*
 * Frame of optional statistics charts that the user switches on and off. The constructor takes the
 * JFreeChart from each of six chart wrappers, wraps each in a ChartPanel and builds two rows of
 * toggle buttons. Each toggle appends its panel to the bottom of the vertically stacked content
 * pane or removes it, and setWinSize grows or shrinks the window by 200 pixels to match. The
 * panels show the wrappers' own chart objects, so data later loaded through those wrappers is what
 * this window displays.
 */
package com.zalvadex.oxiview.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.ApplicationFrame;

/**
 * Окно отображения статистической информации
 *
 */
public class PlotMonitor extends ApplicationFrame{



	private JFreeChart fft,pie,pulse,rrIntervals,lfhf,poincare;
	/**
	 * Window height in pixels: 90 with no charts shown plus 200 for each panel or group currently
	 * shown, e.g. two toggles on gives 490.
	 */
	private int height=90;
	private static final long serialVersionUID = 1152655146249055240L;
	
	/**
	 * Конструктор
	 */
	public PlotMonitor(String title,
			AnsPieChart pieChart,
			PulseChart pulseChart,
			FftBarChart fftChart,
			RrIntervalsChart rrChart,
			PoincareChartPlot poincareChart,
			HfLfBarChart lfhfChart) {

		super(title);
		
		pie = pieChart.getChart();
		pulse=pulseChart.getChart();
		fft = fftChart.getChart();
		rrIntervals = rrChart.getChart();
		lfhf = lfhfChart.getChart();
		poincare = poincareChart.getChart();
		
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
		
		ChartPanel poincareChartPanel = new ChartPanel(poincare);
		ChartPanel fftChartPanel = new ChartPanel(fft);
		ChartPanel pieChartPanel = new ChartPanel(pie);
		ChartPanel lfhfChartPanel = new ChartPanel(lfhf);
		ChartPanel pulseChartPanel = new ChartPanel(pulse);
		ChartPanel rrIntervalsChartPanel = new ChartPanel(rrIntervals);
		
		// The balance chart and the pie chart share one row and are toggled together as a single
		// 200 pixel step.
		final JPanel pieHfLf = new JPanel();
		pieHfLf.setLayout(new BoxLayout(pieHfLf,BoxLayout.X_AXIS));
		pieHfLf.add(lfhfChartPanel);
		pieHfLf.add(pieChartPanel);
		
		JPanel panelRadio1 = new JPanel();
		JPanel panelRadio2 = new JPanel();
		// The two button rows are added first so they stay on top; chart panels added later stack
		// below them in the order they are switched on.
		getContentPane().add(panelRadio1);
		getContentPane().add(panelRadio2);
		
		panelRadio1.setLayout(new BoxLayout(panelRadio1,BoxLayout.X_AXIS));
		panelRadio2.setLayout(new BoxLayout(panelRadio2,BoxLayout.X_AXIS));
		panelRadio1.add(new JLabel("Show plots :    "));
		final JRadioButton btnShowPsd = new JRadioButton("Power Spectral Density");
		btnShowPsd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// These radio buttons are not in a ButtonGroup, so each acts as an independent
				// on/off toggle and its state after the click decides add or remove.
				if(btnShowPsd.isSelected()){
					getContentPane().add(fftChartPanel);
					setWinSize("UP");
				}
				else{
					getContentPane().remove(fftChartPanel);
					setWinSize("DOWN");
				}
			}
		});
		panelRadio1.add(btnShowPsd);
		
		final JRadioButton btnShowNerve = new JRadioButton("Nervous system balance");
		btnShowNerve.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(btnShowNerve.isSelected()){
					getContentPane().add(pieHfLf);
					setWinSize("UP");
				}
				else {
					getContentPane().remove(pieHfLf);
					setWinSize("DOWN");
				}
			}
		});
		panelRadio2.add(btnShowNerve);
		
		final JRadioButton btnShowRrIntervals = new JRadioButton("Heart beat periods");
		btnShowRrIntervals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(btnShowRrIntervals.isSelected()){
					getContentPane().add(rrIntervalsChartPanel);
					setWinSize("UP");
				} else {
					getContentPane().remove(rrIntervalsChartPanel);
					setWinSize("DOWN");
				}
			}
		});
		panelRadio1.add(btnShowRrIntervals);
		
		final JRadioButton btnShowPulse = new JRadioButton("Pulse process");
		btnShowPulse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(btnShowPulse.isSelected()){
					getContentPane().add(pulseChartPanel);
					setWinSize("UP");
				} else {
					getContentPane().remove(pulseChartPanel);
					setWinSize("DOWN");
				}
			}
		});
		panelRadio1.add(btnShowPulse);
		
		final JRadioButton btnPoincareChart = new JRadioButton("Geometrical plot");
		btnPoincareChart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(btnPoincareChart.isSelected()){
					getContentPane().add(poincareChartPanel);
					setWinSize("UP");
				} else {
					getContentPane().remove(poincareChartPanel);
					setWinSize("DOWN");
				}
			}
		});
		panelRadio2.add(btnPoincareChart);
	}
	
	/**
	 * Задание размера окна
	 */
	private void setWinSize(String str){
		// Only the literals UP and DOWN change the height; the width is set to 500 pixels on every
		// call.
		if(str=="UP"){
			height=height+200;
		}
		if(str=="DOWN"){
			height=height-200;
		}
		this.setSize(new Dimension(500, height));
	}
}
