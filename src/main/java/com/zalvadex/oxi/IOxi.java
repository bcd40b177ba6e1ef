/*
 * Contract for a device that holds AD, GSR and timing values and sends commands: start, stop,
 * AD-mode changes and queued AD or time reads returning their command objects.
 */
package com.zalvadex.oxi;

import com.zalvadex.commands.CmdGetAD;
import com.zalvadex.commands.CmdGetTime;

public interface IOxi {

	int getAd();

	short getAdMode();

	int getGSR();

	String getGSRStr();

	long getStartTime();

	double getDeltaSec();

	double getTConst();

	void setAd(int ad);

	void setAdMode(short adMode);

	void flush();

	void setDeltaSec(double deltaSec);

	void sendStop();

	void clearOutStream();

	void setGsrStr(String gsrStr);

	void setGsr(int gsr);

	void setStartTime(long startTime);

	void start(char c);

	CmdGetAD startReceiveAD();

	CmdGetTime startReceiveTime();

	double getDelta();

}
