/*
 * Runs on its own thread, opens a window with six charts, then polls every millisecond for a pulse
 * flag that another thread sets. When the flag is set and more than five RR intervals exist, it
 * computes time statistics, resamples the series onto a 4 Hz grid, computes a power spectrum and
 * refreshes every chart. hrvStop pauses the loop through isStop, and hrvStart either resumes it or
 * starts a new thread. The data model is read on this thread while other threads insert into it.
 */
package com.zalvadex.oxiview.control;

import com.zalvadex.common.tools.Log;
import com.zalvadex.oxiview.model.HrvVector;
import com.zalvadex.oxiview.view.AnsPieChart;
import com.zalvadex.oxiview.view.FftBarChart;
import com.zalvadex.oxiview.view.HfLfBarChart;
import com.zalvadex.oxiview.view.IHrvData;
import com.zalvadex.oxiview.view.IOxiData;
import com.zalvadex.oxiview.view.PlotMonitor;
import com.zalvadex.oxiview.view.PoincareChartPlot;
import com.zalvadex.oxiview.view.PulseChart;
import com.zalvadex.oxiview.view.RrIntervalsChart;

import java.util.Vector;
import java.util.logging.Level;

import org.jfree.ui.RefineryUtilities;

public class HrvControl implements Runnable{

    /**
     * Package-private so OxiviewControl.load can point this at a freshly loaded model.
     */
    IOxiData oxiData ;
    private IHrvData hrvData;
    /**
     * These flags are volatile because other threads write them and this thread reads them in its
     * loops.
     */
    private volatile boolean isStop;
    private volatile boolean isSoftStop = false;
    private volatile boolean isPulse;

    public HrvControl(IOxiData oxiData, IHrvData hrvData) {
        this.hrvData = hrvData;
        this.oxiData = oxiData;
 
   }
    public void run(){
        FftBarChart fftBarChart = new FftBarChart();
        RrIntervalsChart rrIntervalsChart = new RrIntervalsChart();
        PulseChart pulseChart = new PulseChart();
        AnsPieChart ansPieChart = new AnsPieChart();
        PoincareChartPlot poincareChartPlot = new PoincareChartPlot ();
        HfLfBarChart hfLfBarChart = new HfLfBarChart();
        PlotMonitor plotMonitor = new PlotMonitor("Plot",ansPieChart,pulseChart,fftBarChart,rrIntervalsChart,poincareChartPlot,hfLfBarChart);
        plotMonitor.pack();
        RefineryUtilities.centerFrameOnScreen(plotMonitor);
        plotMonitor.setVisible(true);
        
        while (!isSoftStop){
            // While paused, the thread spins with 1 ms sleeps and does no other work.
            while(isStop){
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }                
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (isPulse){
                // The flag is cleared before processing. A pulse that arrives during this pass
                // sets it again and causes one more pass, and several pulses during one pass cause
                // only one extra pass.
                setIsPulse(false);
                Vector<HrvVector> rrPulse = oxiData.getRrIntervals();
                // At least six intervals are needed before any chart is updated.
                if (rrPulse.size()>5){
                    // Prepare for HRV 
                    double[][] arraySerie = hrvData.convertVectorToArray(rrPulse);
                    poincareChartPlot.createDataset(rrPulse);

                    hrvData.ComputeTimeStatParameters(arraySerie[0]);
                    // A second conversion is needed because row 0 of this array is overwritten
                    // below, while arraySerie stays unchanged.
                    double[][] dbRrConvertedToVector = hrvData.convertVectorToArray(rrPulse);
        
                    // The span of the series is cast to int, so the fraction is dropped. For
                    // example, first time 1000.0 and last 6500.7 give 5500.
                    int deltaTime = (int)(rrPulse.lastElement().time - rrPulse.firstElement().time);
                    Log.logger.log(Level.INFO,"Delta = "+deltaTime);
                    // Build the 4 Hz resampling time series
                    double[][] values_x = hrvData.get_new4HzTimeseries(deltaTime,(int)rrPulse.firstElement().time);
                    // Resample RR interval time series
                    double[][] resampledDbRrConvertedToVector = hrvData.resample(dbRrConvertedToVector, values_x);
                    rrIntervalsChart.createDataset(resampledDbRrConvertedToVector, rrPulse.lastElement().time);
                    // Resample interpolated RR interval time series in order to draw PSD function
                    double[][] plot_PSD_in_hz = hrvData.fft_PSD(resampledDbRrConvertedToVector);
                    double[] values_y = hrvData.prepareForPlot(plot_PSD_in_hz);
                    fftBarChart.createDataset(values_y);
                    ansPieChart.createDataset(values_y);
                    hfLfBarChart.createDataset(values_y);
                    // Row 2 is copied into row 0 only after the first resample, so the RR chart
                    // used the original row 0 and the pulse chart resamples row 2 on the same
                    // grid.
                    dbRrConvertedToVector[0]=dbRrConvertedToVector[2];
                    double[][] resampledDbRrConvertedToVectorPulse = hrvData.resample(dbRrConvertedToVector, values_x);
                    pulseChart.createDataset(resampledDbRrConvertedToVectorPulse, rrPulse.lastElement().time); 
                }
            }
        }
    }
    /**
     * A call while paused resumes the existing thread. Any other call starts a new thread running
     * this loop.
     */
    public void hrvStart(){
        if (isStop){
            isStop=false;
        } else{
            (new Thread(this)).start();
        }
    }
    public void hrvStop(){
        isStop=true;
    }

    
    public void setIsPulse(boolean isPulse) {
        this.isPulse= isPulse;        
    }
}
