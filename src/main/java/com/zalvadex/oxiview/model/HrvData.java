package com.zalvadex.oxiview.model;

import com.zalvadex.common.tools.Log;
import com.zalvadex.oxiview.view.IHrvData;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_1D;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;
import java.util.logging.Level;

public class HrvData implements IHrvData, Serializable{

	private int NN50;
	//Standard deviation of all RR intervals
	private double SDNN;
	//Square root of the mean of the squared differences between successive RR intervals
	private double RMSSD;
	//Percentage of differences between adjacent NN (R-R) intervals that are greater than 50 ms
	private int pNN50;
	//is the standard deviation of the successive RR differences
	private double SDSD;
	//Variance of the RR intervals
	private double sigma2;
	//sampling frequency[Hz]
	private static final int Fs = 4;
	//sampling interval[s]
	private static final double T = 1.0/Fs;


	@Override
	public double[][] get_new4HzTimeseries(int nSeconds,int startTime){
		// The FFT needs a power-of-two length, so the sample count is rounded up; e.g. 60 s at 4
		// Hz gives 241 points, padded to 256.
		int npoints = nextPowerOf2(nSeconds*Fs+1);
		double[][] table4Hz = new double[2][npoints];
		//initialize time vector
    table4Hz[1][0] = startTime;
		for(int i=1;i<npoints;i++){
			table4Hz[1][i] = table4Hz[1][i-1] + T;
			table4Hz[0][i] = 0;
		}
		return table4Hz;
	}
	/**
	 * Find the next Power of 2.
	 * @param x Integer +
	 * @return Next power of 2
	 */
	private static int nextPowerOf2(int x){
		// Returns 1 for any x <= 1; e.g. 241 gives 256 and 256 stays 256.
		int p=1;//2^0=1
		while(p<x){
			p<<=1;//*2
		}
		return p;
	}

	@Override
	public double[][] convertVectorToArray(Vector<HrvVector> v){
		// Row 0 is the RR interval and row 1 its time, which is the layout resample and findIndex
		// read.
		double[][] t = new double[3][v.size()];
		for(int i=0;i<t[0].length;i++){
			t[0][i] = v.get(i).intervalRR;
			t[1][i] = v.get(i).time;
			t[2][i] = v.get(i).pulse;
		}
		return t;
	}
	@Override
	public double[][] resample(double[][] RRtable,double[][] new4HzTable){
		/*
		 * 	new4HzTable[0][i] "Y" axis,  new4HzTable[1][i] "X" axis
		 *	RRTable[0][i] "IntervalRR" ,  RRTable[1][i] "Time"
		 */
		for(int i=0;i<new4HzTable[1].length;i++){
			int i1,i2;
			double t1,t2;
			int[] index = findIndex(RRtable,new4HzTable[1][i]);
			/************
			*	index Structure
			*
			*	   | t1 | t2 |
			*     --------------
			*	    %   %  %   %
			*	 Time(RRTable)
			*	When
			*	t1 = index[1]
			*	t2 = index[2]
			*
			*************/
			t1 = RRtable[1][index[1]]; t2 = RRtable[1][index[2]];

			// u is the fraction of the way from t1 to t2; e.g. t1 = 10.0, t2 = 10.8 and a sample
			// at 10.2 give u = 0.25. Outside the recorded times t2 <= t1 can occur, and u = 0 then
			// avoids dividing by zero and returns y1.
			double u = t2 > t1 ? (new4HzTable[1][i] -t1)/(t2 - t1) : 0;

			double y0,y1,y2,y3;
			/***
			 *  Y - Structure
			 *	        y1  y2
			 *			 % % %
			 *	   y0  y3
			 *	    %   %
			 *	RRInterval(RRTable)
			 *	y0 = index[0]
			 *	y1 = index[1]
			 *	y2 = index[2]
			 *	y3 = index[3]
			 ********************/
			i1 = index[0]; 	i2 = index [1];
			y0 = 	RRtable[0][i1];
			y1 = 	RRtable[0][i2];
 			i1 = index[2];	i2 = index [3];
			y2 =  RRtable[0][i1];
			y3 =  RRtable[0][i2];

      // Row 0 of the given table is overwritten in place, and the same array is returned.
      new4HzTable[0][i] = cubicInterpolation(y0,y1,y2,y3,u);
		}
		return new4HzTable;
	}

	private int[] findIndex(double[][] RRTable,double timeInstant){
		int indexes[] = new int[4];
		// The defaults keep every index inside the table when the instant lies before the first or
		// after the last recorded time.
		int t1 =RRTable[1].length-1,t2=0;

		for(int i=0;i<RRTable[1].length;i++){
			if(RRTable[1][i] > timeInstant){
				t1 = i;
				break;
			}
		}
		for(int i=RRTable[1].length-1;i>0;i--){
			if(RRTable[1][i] <= timeInstant){
				t2 = i;
				break;
			}
		}
		// At the last entry both right-hand indices repeat it, so indexes[3] never runs past the
		// end.
		if(t1==RRTable[1].length-1){
			indexes[2] = t1; indexes[3] = t1;
		}else{
			indexes[2] = t1; indexes[3] = t1+1;
		}
		// At the start both left-hand indices are 0, so indexes[0] never becomes -1.
		if(t2 ==0 ){
			indexes[0] = 0; indexes[1] = 0;
		}else{
			indexes[0] = t2-1;	indexes[1] = t2;
		}
		/**
		 * The Structure
		 *			  | t1,t2 |
		 *	---------------------------------------
		 *			%  %   %   %    %  %  %  %  %  %
		 *	 indexes[0],indexes[1]	,indexes[2],indexes[3]
		 */
		return indexes;
	}
	private double cubicInterpolation(double y0,double y1,
														 			  double y2,double y3,double u){
		//cubic interpolation between y1 and y2 at position u (0..1)
    double a0,a1,a2,a3;
    // The curve passes through y1 at u = 0 and y2 at u = 1; y0 and y3 only shape the slope between
    // them.
    a0 = y3 - y2 - y0 +y1;
    a1 = y0 - y1 - a0;
    a2 = y2 - y0;
    a3 = y1;
    return (a0*u*u*u + a1*u*u + a2*u + a3);
	}
	@Override
	public double[][] fft_PSD(double[][] resampledTable){
		Log.logger.log(Level.INFO,"delka FFT: "+resampledTable[0].length);
		// realForward transforms in place, so the caller's row 0 is replaced by the spectrum.
		DoubleFFT_1D fft = new DoubleFFT_1D(resampledTable[0].length);
		double F[] = resampledTable[0];
		fft.realForward(F);
		double psd[][] = new double[2][F.length/2]; //second half of FFT hasn't significant value
		psd[0] = genPSDVector(F);
		psd[1] = genFreqVector(F.length/2);
		return psd;
	}
	public void log(double time, double value,String filename){
		/*Write to file*/
		File f;
		FileWriter fw = null;
		BufferedWriter bw;
		f = new File("C:/"+filename+".txt");
		try {
			fw = new FileWriter(f,true);
			bw = new BufferedWriter(fw);
			bw.write(time +":" +value+"\n");
			bw.flush();
			bw.close();
		} catch (IOException e) {
		 e.printStackTrace();
		}

	}
	private double[] genFreqVector(int len){
		/*
		 * Generates the frequency vector for the plot,
		 * equally spaced steps of 2/(len-1) rounded to 5 decimals
		 */
	  double freq[] = new double[len];
	  // The vector spans 0 to 2 Hz, half of Fs, in len points; e.g. len 128 gives steps of about
	  // 0.01575 Hz.
	  double value = 2.0/(len-1);
	  freq[0] = 0;
	  for(int i=0;i<len;i++){
	  	if(i==0) continue;
	  	freq[i] = freq[i-1] + value;
	  	freq[i] = Math.round(100000 * freq[i])/100000.0;
	  }
	  return freq;
	}

	private double[] genPSDVector(double[] trans){
		//trans holds interleaved real and imaginary parts of the FFT
		double[] re =  new double[trans.length/2];
		double[] im =  new double[trans.length/2];
		double[] psd =  new double[trans.length/2];
		// Bin i's real part is at 2i and its imaginary part at 2i+1.
		for(int i=0;i<trans.length/2;i++){
			re[i] = trans[2*i];
			im[i] = trans[(2*i)+1];
		}
		// For even lengths JTransforms packs the DC term in slot 0 and the Nyquist real part in
		// slot 1, so zeroing both drops those two from the spectrum.
		im[0] = 0;
		re[0] = 0;
		for(int i=0;i<trans.length/2;i++) {
			// Power is scaled by four times the FFT length; e.g. 256 points divide by 1024.
			psd[i] = (re[i]*re[i] + im[i]*im[i])/(trans.length*4);
		}
		return psd;
	}
	@Override
	public void ComputeTimeStatParameters(double[] RRIntervalTable){
	  /****** Time - Statistical Parameters ******/
	 /*******
	  * NN50 - Number of pairs of adjacent NN (R-R) intervals
	  *        differing by more than 50 ms in the entire recording.
	  *pNN50 - Percentage of differences between adjacent NN (R-R)
	  *      intervals that are greater than 50 ms.
	  *  Mean value - average sum of ints
	  *  Variation - variance
	  *  SDNN - Standard deviation of all RR intervals
	  */
	  float mValue = 0; int N=0;
		float variation = 0; float squaredNextVa = 0;/*sum of (snp(i+1)-snp(i))^2*/
	  float nextVa = 0;  int nextN =0;/*delta par*/
	  float deltaNextVariation = 0;/*sum of (snp(i+1)-snp(i) - mNextValue)^2*/
	  float mNextVa = 0;
	  NN50 = 0;
	  /*convert to ms; var - ms^2 ***************************/
	  for(int i=0;i<RRIntervalTable.length;i++) {
	  	// The caller's array is converted to ms in place, so passing the same array twice scales
	  	// it again.
	  	RRIntervalTable[i] = RRIntervalTable[i]*1000;
	  }
		  /******** Find Mean value***************************/
		for(int i=0;i<RRIntervalTable.length;i++){
				// Zero entries count as missing and are left out of both the sum and N.
				if( RRIntervalTable[i] != 0){
					mValue = (float) (mValue + RRIntervalTable[i]);
					N++;
				} 
		}
		mValue = mValue/N;
		/****** Variation *************************************/
		for(int i=0;i<RRIntervalTable.length;i++){
			if(RRIntervalTable[i] != 0){
				variation = (float) (variation + (RRIntervalTable[i] - mValue)*(RRIntervalTable[i]-mValue));
			}
		}
		/***********************************************/
		sigma2 = Math.round(variation/N);
		SDNN = Math.sqrt(sigma2); /*in ms*/
		// Two decimals are kept; e.g. 41.2345 becomes 41.23, though the getters truncate to an
		// int.
		SDNN = SDNN*100;SDNN = Math.round(SDNN);SDNN = SDNN * 0.01;//to have a format 0.00
		
		/*******************SDSD *****
		 * mNextVa - Mean value of Next Var                         *
		 ******************/
		for(int i=0;i<RRIntervalTable.length-1;i++){
			// A pair is counted when its earlier interval is nonzero.
			if( RRIntervalTable[i] != 0){
				nextVa = (float) (nextVa + RRIntervalTable[i+1] - RRIntervalTable[i]);
				squaredNextVa = (float) (squaredNextVa + (RRIntervalTable[i+1] - RRIntervalTable[i])*(RRIntervalTable[i+1]-RRIntervalTable[i]));
				nextN++;
				// The difference counts in either direction.
				if(Math.abs(RRIntervalTable[i+1] - RRIntervalTable[i]) > 50.0){
					NN50++;
				}
			}
		}
		
		//	Square root of the mean of the squared differences between successive RR intervals *
		RMSSD = Math.sqrt(squaredNextVa/nextN); // in ms
		RMSSD = RMSSD*100; RMSSD = Math.round(RMSSD); RMSSD = RMSSD *0.01;

		// The integer division truncates before rounding; e.g. 7 of 30 gives 23.
		pNN50 = Math.round((100*NN50)/nextN);
		// The mean difference is rounded to whole ms before it is used for SDSD.
		mNextVa = Math.round(nextVa/nextN);
		
		for(int i=0;i<RRIntervalTable.length-1;i++){
			if( RRIntervalTable[i] != 0){
				deltaNextVariation = (float) (deltaNextVariation + (RRIntervalTable[i+1] - RRIntervalTable[i]-mNextVa)*(RRIntervalTable[i+1]-RRIntervalTable[i] - mNextVa));
			}
		}
		
		SDSD = Math.sqrt(deltaNextVariation/nextN);
		SDSD = SDSD*100; SDSD = Math.round(SDSD); SDSD = SDSD*0.01;

		
	}
	@Override
	public double ComputeAnsRatio(double[][] psd){
		return 0;
	}
	@Override
	public int getSDNN(){
		// The getters drop the two decimals kept above.
		return (int)SDNN;
	}
	@Override
	public int getRMSSD(){
		return (int)RMSSD;
	}
	@Override
	public int getpNN50(){
		return pNN50;
	}
	@Override
	public int getSDSD(){
		return (int)SDSD;
	}
	@Override
	public int getSigma2(){
		return (int)sigma2;
	}
	@Override
	public double[] prepareForPlot(double[][] psd){
		// There are eight bands: 0.002–0.04 Hz, 0.04–0.1 Hz, then 0.05 Hz steps up to 0.4 Hz. Each
		// is open below and closed above, and bins beyond 0.4 Hz are ignored.
		double[] plotTab2 = new double[8];
		for(int i=0;i<plotTab2.length;i++) plotTab2[i]=0;
		for(int i=0;i<psd[1].length;i++){
		  double freq = psd[1][i];
		  double peak = psd[0][i];
		   if( freq > 0.002 && freq <= 0.04 ) plotTab2[0] +=peak;
		   if( freq > 0.04  && freq <= 0.1 )  plotTab2[1] +=peak;
		   if( freq > 0.1   && freq <= 0.15 ) plotTab2[2] +=peak;
		   if( freq > 0.15  && freq <= 0.2 )  plotTab2[3] +=peak;
		   if( freq > 0.2   && freq <= 0.25 ) plotTab2[4] +=peak;
		   if( freq > 0.25  && freq <= 0.3 )  plotTab2[5] +=peak;
		   if( freq > 0.3   && freq <= 0.35 ) plotTab2[6] +=peak;
		   if( freq > 0.35  && freq <= 0.4 )  plotTab2[7] +=peak;
	  }
		return plotTab2;
	}
}
