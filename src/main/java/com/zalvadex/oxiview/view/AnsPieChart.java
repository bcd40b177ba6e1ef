package com.zalvadex.oxiview.view;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

/*
 * Pie chart representing the autonomic nervous system balance
 */
public class AnsPieChart {
	
	
	private JFreeChart chart=null;
	
	// Dataset of the charts content
	private DefaultPieDataset result=new DefaultPieDataset();	
	
	/**
	 * The chart keeps a reference to this dataset, so later setValue calls redraw it in place
	 * without rebuilding the chart.
	 */
	public AnsPieChart(){
		
		/* Create dataset and chart from result	*/
		chart=createChart(result);
	}
	// Fill dataset with computed values
	public void createDataset(double[] resp){
		double symp=0, vagus=0;
		
		// Only an eight-element array is used; any other length leaves the previous slices
		// unchanged. Index 0 is in neither sum.
		if(resp.length==8){
			
			// Compute sym. and parasym. part
			symp=resp[1]+resp[2];			
			for(int i=3;i<resp.length;i++)
				vagus+=resp[i];
			// to percent
			double ratio=100/(symp+vagus);
			
			result.setValue("Parasymphatetic nervous system", ratio*vagus);
			result.setValue("Symphatetic nervous system", ratio*symp);
		}
	}
	
	// Create the pie chart
	private JFreeChart createChart(final PieDataset dataset) {
		  final JFreeChart chart = ChartFactory.createPieChart3D(
	             "Autonomic nervous system balance",   // chart title 
	             dataset,          // data    
	             true,             // include legend   
	             true, 
	             false);
	   
	     // Change appearance of the plot
		 final PiePlot3D plot = (PiePlot3D) chart.getPlot();	    
	     plot.setStartAngle(290);
	     plot.setDirection(Rotation.CLOCKWISE);
	     plot.setForegroundAlpha(0.5f);
	     plot.setNoDataMessage("No data to display");
	     // With no label generator the slices carry no labels and the legend names them.
	     plot.setLabelGenerator(null);
	     plot.setBackgroundPaint(Color.WHITE);
	     chart.getTitle().setFont(new Font("SansSerif",Font.BOLD,14));
	   
	     return chart;
	}
	// Get reference to the chart
	public JFreeChart getChart(){
        return chart;
    }
}
