/*
 * Poincaré scatter plot that pairs each RR interval with the one after it. The chart is built once
 * over an empty collection, and createDataset builds a fresh series and swaps it into that same
 * collection, so the chart returned by getChart shows the latest data.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.model.HrvVector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.util.ShapeUtilities;

public class PoincareChartPlot {
	
	private XYSeriesCollection dataset;
	private XYSeries data;
	private JFreeChart chart;
	
	public PoincareChartPlot(){
		dataset = new XYSeriesCollection();
		chart = createChart(dataset);
	}
	/**
	 * Задание данных для диаграммы
	 */
	public void createDataset(Vector<HrvVector> rr) {
		// Each point is (interval i-1, interval i), e.g. intervals 0.8, 0.9, 0.85 give points
		// (0.8, 0.9) and (0.9, 0.85); fewer than two intervals give an empty series.
		data = new XYSeries("data");
		for (int i = 1;i<rr.size();i++){
			data.add(rr.get(i-1).intervalRR,rr.get(i).intervalRR);
		}
		// Removing first keeps exactly one series in the collection, series 0, which is the one
		// the diamond shape applies to.
		dataset.removeAllSeries();
		dataset.addSeries(data);
	}
    
	private JFreeChart createChart(XYDataset dataset) {

        JFreeChart chart = ChartFactory.createScatterPlot("Poincar\u00e9 plot","RRn(s)","RRn+1(s)", dataset,
        		PlotOrientation.VERTICAL,false,false,false);
        XYPlot plot = (XYPlot) chart.getPlot();
        
        chart.getTitle().setFont(new Font("SansSerif",Font.BOLD,14));
        
        XYItemRenderer r = plot.getRenderer();
        // Small diamond markers for series 0.
        Shape shape = ShapeUtilities.createDiamond(2);   
        r.setSeriesShape(0, shape);
        
        
        plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.BLACK);
       
        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // Both axes are fixed to 0.5 to 1.5 s, so pairs outside that band fall off the plot; x
        // ticks come every 0.25 s, drawn vertically.
        xAxis.setRange(0.5, 1.5);
        xAxis.setTickUnit(new NumberTickUnit(0.25));
        xAxis.setVerticalTickLabels(true);
        
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        yAxis.setRange(0.5, 1.5);

        return chart;
    }
	
	public JFreeChart getChart(){
		return chart;
	}

}
