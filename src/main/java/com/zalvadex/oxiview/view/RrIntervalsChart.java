/*
 * Line chart of heart beat periods against time. One chart and one reusable series are created up
 * front. createDataset clears the series, refills it with the points before maxTime and puts it
 * back as the collection's only series, so the chart from getChart is drawn with the new periods.
 */
package com.zalvadex.oxiview.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Диаграмма сигналов RрIntervals
 *
 */
public class RrIntervalsChart {

	private static final long serialVersionUID = 9191982883618039717L;
	private XYSeriesCollection dataset;
	private XYSeries series;
	private JFreeChart chart;
	
	public RrIntervalsChart(){
		dataset = new XYSeriesCollection();
		series = new XYSeries("");
		chart = createChart(dataset);
	}
	/**
	 * Задание данных для диаграммы
	 */
	public void createDataset(double[][] source, double maxTime) {
		// Row 0 of source holds the periods in seconds and row 1 their times; row 1 must be at
		// least as long as row 0.
		series.clear();
		for (int i=0;i<source[0].length;i++){
			// Points at or after maxTime are dropped, e.g. times 5, 100 and 260 with maxTime 250
			// keep the first two.
			if(source[1][i]<maxTime){
				series.add(source[1][i], source[0][i]);
			}
		}
		dataset.removeAllSeries();
		dataset.addSeries(series);
	}
    
	private JFreeChart createChart(IntervalXYDataset dataset) {
		
		// Legend off, tooltips on, URLs off.
		JFreeChart chart = ChartFactory.createXYLineChart(
				"Heart beat periods","s","s",dataset,PlotOrientation.VERTICAL,
				false,true,false);
		chart.getTitle().setFont(new Font("SansSerif",Font.BOLD,14));
        
		XYPlot plot = (XYPlot) chart.getPlot();
		NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // Time axis fixed to 0 to 250 s with ticks every 25; the period axis is fixed to 0.5 to
        // 1.5 s, so periods outside it are not visible.
        xAxis.setRange(0.0, 250.0);
        xAxis.setTickUnit(new NumberTickUnit(25));
        xAxis.setVerticalTickLabels(true);
        
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        yAxis.setRange(0.5, 1.5);
        
        plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.BLACK);
       
        XYItemRenderer renderer2 = plot.getRenderer();
        // Series 0 is the only series, drawn as a 2 pixel blue line.
        renderer2.setSeriesPaint(0,Color.BLUE);
        renderer2.setSeriesStroke(0, new BasicStroke(2));

        return chart;
    }
	
	public JFreeChart getChart(){
		return chart;
	}

}
