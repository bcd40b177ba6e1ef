/*
 * Shows two bars comparing summed low-frequency and high-frequency power over shaded halves of a
 * hidden 0-to-1 x axis. The chart is built once around an empty collection. createDataset sums the
 * eight-value input into the two bars and re-adds both series, and getChart returns that same
 * chart.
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

public class HfLfBarChart {

	private static final long serialVersionUID = 9191982883618039717L;
	 
	private XYSeries series1;
	private XYSeries series2;
	private JFreeChart chart=null;
	private XYSeriesCollection dataset = new XYSeriesCollection();
		
	public HfLfBarChart(){
		series1 = new XYSeries("LF");
		series2 = new XYSeries("HF");		 
		
		/* Create dataset and chart from result	*/
		chart=createChart(dataset);
	}
	// Fill dataset with computed values
	public void createDataset(double[] resp){
		double symp=0, vagus=0;
		
		// Only an eight-value array is used. resp[0] is left out, LF sums indexes 1 and 2, and HF
		// sums indexes 3 to 7. For example, {0.05, 0.02, 0.03, 0.01, 0.01, 0.01, 0.01, 0.01} gives
		// LF 0.05 and HF 0.05. Other lengths keep the old bars.
		if(resp.length==8){
			
			// Compute sym. and parasym. part
			symp=resp[1]+resp[2];			
			for(int i=3;i<resp.length;i++)
				vagus+=resp[i];
			
			series1.clear();
			// The x values 0.25 and 0.75 are the centers of the two marker halves, so each bar
			// sits in its labelled band.
			series1.add(0.25, symp);
			series2.clear();			
			series2.add(0.75, vagus);
			 
			// Clearing and re-adding keeps exactly two series, LF then HF.
			dataset.removeAllSeries();
			dataset.addSeries(series1);			
			dataset.addSeries(series2);
		}
	}
    
	// Create the plot
	private JFreeChart createChart(final IntervalXYDataset dataset) {
	        
	     	// C R E A T E    C H A R T
			final JFreeChart chart = ChartFactory.createXYBarChart(
				"HF LF Power", 
		        "", 
		        false, 
		        "s2", 
		        dataset, 
		        PlotOrientation.VERTICAL, 
		        false,
		        true,             
		        false);
			
			chart.getTitle().setFont(new Font("SansSerif",Font.BOLD,14));	        
	        
	        // P R E P A R E    P L O T	   
			final XYPlot plot = (XYPlot) chart.getPlot();
			XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
			// A margin of 0.55 trims that fraction of each bar's width, leaving wide bars in each
			// half.
			renderer.setMargin(0.55);
			
			renderer.setShadowVisible(false);
			plot.setBackgroundPaint(Color.white);    
			
			// A X X E S
			NumberAxis domainAxis=(NumberAxis)plot.getDomainAxis();	    
			domainAxis.setRange(0.0,1);	       
			domainAxis.setTickUnit(new NumberTickUnit(0.5));	
			domainAxis.setVerticalTickLabels(true);	
			// The axis only places the two bars, so it is hidden and the marker labels name the
			// bars instead.
			domainAxis.setVisible(false);
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			// The fixed range turns auto-ranging off, so sums above 0.3 are cut off at the top.
			rangeAxis.setRange(0.0,0.3);
			
			// Vertical markers
			IntervalMarker target = new IntervalMarker(0, 0.5);
			target.setLabel("Low Frequenci");
			target.setLabelFont(new Font("SansSerif", Font.BOLD, 11));
			target.setLabelAnchor(RectangleAnchor.TOP);
			target.setLabelTextAnchor(TextAnchor.TOP_CENTER);
			target.setPaint(new Color(179, 238, 58));
			plot.addDomainMarker(target, Layer.BACKGROUND);

			target = new IntervalMarker(0.5, 1);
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
	
	public JFreeChart getChart(){
        return chart;
    }
	
}
