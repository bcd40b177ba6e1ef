/*
 * Draws a bar chart of spectral power in eight frequency bins, grouped into VLF, LF and HF bands
 * over shaded backgrounds. The constructor builds the chart once around an empty series
 * collection. Each createDataset call refills the three series and re-adds them to that same
 * collection, and the chart returned by getChart redraws from it.
 */
package com.zalvadex.oxiview.view;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class FftBarChart {

	 private XYSeries series1;
	 private XYSeries series2;
	 private XYSeries series3;
	 
	 private JFreeChart chart=null;
	 private XYSeriesCollection dataset = new XYSeriesCollection();
	 
	 /**
	  * The series are only added to the dataset by createDataset, so the chart shows no bars until
	  * the first valid call.
	  */
	 public FftBarChart(){
		 
		 series1 = new XYSeries("VLF");
		 series2 = new XYSeries("LF");
		 series3 = new XYSeries("HF");
		 
		 /* Create dataset and chart from result	*/
		 chart=createChart(dataset);
	 }
	 
	 /**
	  * Expects exactly eight values. Index 0 goes to VLF at 0.025, indexes 1 and 2 go to LF at
	  * 0.075 and 0.125, and indexes 3 to 7 go to HF from 0.175 to 0.375 in steps of 0.05; each x
	  * is the center of a 0.05-wide bin. Any other length leaves the previous bars in place.
	  */
	 public void createDataset(double[] resp){
		 
		 if(resp.length==8){
			 
			 series1.clear();			 
			 series1.add(0.025,resp[0]);
			 
			 series2.clear();			 
			 series2.add(0.075,resp[1]);			
			 series2.add(0.125,resp[2]);
			 
			 series3.clear();			 
			 series3.add(0.175,resp[3]);			 
			 series3.add(0.225,resp[4]);
			 series3.add(0.275,resp[5]);
			 series3.add(0.325,resp[6]);
			 series3.add(0.375,resp[7]);
			  				 
			 // Removing and re-adding after the refill keeps exactly three series in VLF, LF, HF
			 // order, however often this runs.
			 dataset.removeAllSeries();
		     dataset.addSeries(series1);
		     dataset.addSeries(series2);
		     dataset.addSeries(series3);			 
		 }		 
	 }
	    
	 private JFreeChart createChart(final IntervalXYDataset dataset) {
		 final JFreeChart chart = ChartFactory.createXYBarChart(
			"Power spectral density in bands", 
	        "Hz", 
	        false, 
	        "s2/Hz", 
	        dataset, 
	        PlotOrientation.VERTICAL, 
	        false, 
	        true, 
	        false);
		 
		 chart.getTitle().setFont(new Font("SansSerif",Font.BOLD,14));
	        
	     // P R E P A R E    P L O T	   
	     final XYPlot plot = (XYPlot) chart.getPlot();
	     XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();	     
	     // A margin of 0.955 trims that fraction of each bar's width, leaving thin bars at the bin
	     // centers.
	     renderer.setMargin(0.955);
	     renderer.setShadowVisible(false);
	     plot.setBackgroundPaint(Color.white);    
	     
	     // A X X E S
	     NumberAxis domainAxis=(NumberAxis)plot.getDomainAxis();

	     domainAxis.setRange(0.0,0.4);	       
	     domainAxis.setTickUnit(new NumberTickUnit(0.05));	     

	     domainAxis.setVerticalTickLabels(true);
	     	     
	     NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();	     
	     // Setting both ranges turns auto-ranging off. The x axis spans 0 to 0.4 with ticks every
	     // 0.05, and y values above 0.2 are cut off at the top.
	     rangeAxis.setRange(0.0,0.2);
	     
	     // Vertical markers
	     IntervalMarker target = new IntervalMarker(0, 0.05);
		 target.setLabel("VLF");
		 target.setLabelFont(new Font("SansSerif", Font.BOLD, 11));
		 target.setLabelAnchor(RectangleAnchor.TOP);
		 target.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		 target.setPaint(new Color(238, 207,161));
		 plot.addDomainMarker(target, Layer.BACKGROUND);
		 
		 // The band edges 0.05 and 0.15 fall between the bin centers, so each bar sits inside the
		 // shaded band of its own series.
		 target = new IntervalMarker(0.05, 0.15);
		 target.setLabel("Low Frequenci");
		 target.setLabelFont(new Font("SansSerif", Font.BOLD, 11));
		 target.setLabelAnchor(RectangleAnchor.TOP);
		 target.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		 target.setPaint(new Color(179, 238, 58));
		 plot.addDomainMarker(target, Layer.BACKGROUND);		
		 
		 target = new IntervalMarker(0.15, 0.4);
		 target.setLabel("High Frequenci");
		 target.setLabelFont(new Font("SansSerif", Font.BOLD, 11));
		 target.setLabelAnchor(RectangleAnchor.TOP);
		 target.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		 target.setPaint(new Color(0, 191, 255));
		 plot.addDomainMarker(target, Layer.BACKGROUND);
		 
		 plot.setDomainGridlinePaint(Color.BLACK);
		 plot.setRangeGridlinePaint(Color.BLACK);		 
		 
		 return chart;
	 }
	 
	 // Get reference to the chart
	 public JFreeChart getChart(){
        return chart;
     }
     
}
