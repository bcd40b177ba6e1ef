/*
 * Panel of fixed-position labels showing the pulse and HRV statistics, plus a button that asks the
 * controller to start HRV. As a subscriber it only updates labels in showNextPulse and
 * changeLimits; the other two callbacks do nothing.
 */
package com.zalvadex.oxiview.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelInfo extends JPanel implements IOxiViewSubscriber {
	private static final long serialVersionUID = -9082333228116472732L;
	private JLabel lblPulseValue;	
	private JLabel lblSDNN;
	private JLabel lblRMSSD;
	private JLabel lblpNN50;
	private JLabel lblSDSD;
	private JLabel lblSigma;
	private JButton btnStatistikyHrv;

	
	private IOxiController oxiController;

	
	public PanelInfo(){
		setPreferredSize(new Dimension(748, 100));
		setMinimumSize(new Dimension(400, 100));
		// With a null layout, every child needs setBounds; without it, a child has zero size and
		// is not visible.
		setLayout(null);
		
		JLabel lblPuls = new JLabel("Puls:");
		lblPuls.setBounds(12, 12, 70, 15);
		add(lblPuls);
		
		lblPulseValue = new JLabel("-");
		lblPulseValue.setBounds(119, 12, 70, 15);
		add(lblPulseValue);
		
		lblSDNN = new JLabel("-");
		lblSDNN.setBounds(452, 12, 78, 15);
		add(lblSDNN);
				
		JLabel lblSdnn = new JLabel("SDNN:");
		lblSdnn.setBounds(369, 12, 71, 14);
		add(lblSdnn);
		
		JLabel lblRms = new JLabel("RMSSD:");
		lblRms.setBounds(369, 39, 71, 14);
		add(lblRms);
	
		JLabel lblSdsd = new JLabel("SDSD:");
		lblSdsd.setBounds(369, 66, 71, 14);
		add(lblSdsd);
		
		JLabel lblPnn50 = new JLabel("pNN50:");
		lblPnn50.setBounds(542, 12, 89, 14);
		add(lblPnn50);
		
		JLabel lblRozptyl = new JLabel("Rozptyl HRV:");
		lblRozptyl.setBounds(542, 39, 99, 14);
		add(lblRozptyl);
		
		lblRMSSD = new JLabel("-");
		lblRMSSD.setBounds(452, 38, 78, 15);
		add(lblRMSSD);
		
		lblpNN50 = new JLabel("-");
		lblpNN50.setBounds(655, 12, 105, 15);
		add(lblpNN50);
		
		lblSigma = new JLabel("-");
		lblSigma.setBounds(653, 39, 94, 15);
		add(lblSigma);
		
		lblSDSD = new JLabel("-");
		lblSDSD.setBounds(452, 66, 78, 15);
		add(lblSDSD);
		
		btnStatistikyHrv = new JButton("Statistiky HRV");
		btnStatistikyHrv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// oxiController is null until addListener runs, so a click before that throws
				// NullPointerException.
				oxiController.startHRV();
			}
		});
		btnStatistikyHrv.setBounds(12, 61, 150, 25);
		add(btnStatistikyHrv);

	}
	
	public void addListener(IOxiController listener) {
		oxiController = listener;
	}

	@Override
	public void showCurrentOxiData(IOxiData oxiData) {
		
	}

	@Override
	public void showNextPulse(IOxiData oxi,IHrvData hrvData) {
		// Rounds the pulse to two decimals: 72.456 times 100 rounds to 7246, which gives 72.46.
		lblPulseValue.setText(""+Math.round(oxi.getPulse()*100)/100.0);
		lblSDNN.setText(""+hrvData.getSDNN()+" ms");
		lblpNN50.setText(""+hrvData.getpNN50()+" %");
		lblRMSSD.setText(""+hrvData.getRMSSD()+" ms");
		lblSigma.setText(""+hrvData.getSigma2()+" ms^2");
		lblSDSD.setText(""+hrvData.getSDSD()+" ms");
		
	}

	@Override
	public void changeLimits(IOxiData data) {
		// Rounds to one decimal here: 72.456 times 10 rounds to 725, which gives 72.5. The label
		// therefore shows one or two decimals depending on which callback ran last.
		lblPulseValue.setText(""+Math.round(data.getPulse()*10)/10.0);
		
	}

	@Override
	public void setOxiDataId(int id) {
		
	}


}
