/*
 * Main window with a File menu and a tab pane holding one PanelOxiUI tab. Menu actions, tab
 * changes and window closing are forwarded to the controller set through addListener, which also
 * passes the controller on to the panel. createMeasureTab subscribes the panel's info and monitor
 * parts to the controller's data.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OxiAppView extends JFrame implements IOxiAppView{
	
	private static final long serialVersionUID = -7475189584453208839L;
	private JTabbedPane tabbedPane;
	
	private IOxiController oxiController =null;
	private PanelOxiUI panelOxiUI;

	public OxiAppView() {
		initialize();
	}
	
	private void initialize() {
		
		// WINDOWS CLOSING LISTENER
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				closing(evt);
			}
		});		
		
		// APPLICATION FRAME
		setTitle("Oximeter HRV measure");
		setBounds(100, 100, 940, 598);
		// Swing runs the windowClosing listeners before the default close operation, so
		// controller.closing() runs before the process exits.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// MENU
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		// MENU - FILE
		JMenu mnFile = new JMenu("File");	
		menuBar.add(mnFile);
		
		JMenuItem mntmLoad = new JMenuItem("Load");
		mntmLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                loadData();
			}
		});
		mnFile.add(mntmLoad);		
		
		JMenuItem mntmSave = new JMenuItem("Save");
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                saveData();
			}
		});
		mnFile.add(mntmSave);
		
		JSeparator separator = new JSeparator();
		mnFile.add(separator);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The Exit item dispatches a WINDOW_CLOSING event instead of exiting directly, so
				// it takes the same path as the window's close button.
				dispatchEvent(new WindowEvent(OxiAppView.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		mnFile.add(mntmExit);		
		// - END of FILE MENU
		
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);
		// - END OF MENU
		
		// INITIALIZATE PANELS
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Adding the first tab in initialize fires stateChanged before any controller is attached,
		// which is why changeTabPanel checks for null.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changeTabPanel(e);
			}
		});
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// - PANEL ONLINE
		panelOxiUI=new PanelOxiUI();
		
		tabbedPane.addTab("Oximetr", null, panelOxiUI, null);
		// - END OF PANELS 
	}	
	
	// Open a save data dialog
	protected void saveData() {		
		// The dialog is modal. getFile returns null when it is cancelled, and otherwise the path
		// is the directory joined to the file name.
		FileDialog fd = new FileDialog(this,"Save...", FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setDirectory("./");
		fd.setLocation(50, 50);
		fd.setVisible(true);	
		if(fd.getFile()!= null){
			try {
				// addListener must have run first. Failures are printed and shown in a message
				// box, not rethrown.
				oxiController.save(fd.getDirectory() + fd.getFile());
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Save failed: " + e1.getMessage());
			}
		}	
	}
	
	// Opens a load data dialog 
	protected void loadData() {
		FileDialog fd = new FileDialog(this,"Open...", FileDialog.LOAD);
		fd.setFile("*.dat");
		fd.setDirectory("./");
		fd.setLocation(50, 50);
		fd.setVisible(true);	
		if(fd.getFile()!= null){
			try {
				oxiController.load(fd.getDirectory() + fd.getFile());
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Load failed: " + e1.getMessage());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Load failed: " + e1.getMessage());
			}
		}
	}
		
	protected void changeTabPanel(ChangeEvent e) {
		Log.logger.log(Level.INFO,"stateChanged, " + tabbedPane.getComponents()[tabbedPane.getSelectedIndex()].toString());
		if (oxiController != null) {
			oxiController.changeTabPanel();
		}
	}
	
	// -------------------------------------------------------------------------
	// PUBLIC METODS FOR INTERFACE IOxiAppView
	// -------------------------------------------------------------------------
	public void addListener(IOxiController oxiController) {
		// Storing the controller and handing it to the panel lets both the menu actions and the
		// panel's controls reach it.
		this.oxiController = oxiController;
		this.panelOxiUI.addListener(oxiController);

	}
	
	protected void closing(WindowEvent evt) {
			// addListener must have run before the window is closed, since the controller is used
			// without a null check.
			oxiController.closing();
	}
		
	public void run() {
		this.setVisible(true);
	}
		
	public IOnlineComponent getOnlineComponent() {
		
		// Throws ClassCastException if the selected tab's component does not implement
		// IOnlineComponent.
		return (IOnlineComponent)tabbedPane.getComponents()[tabbedPane.getSelectedIndex()];
	}
		
		
	@Override
	public void disableSearchButton() {
			
		panelOxiUI.disableSearchButton();
	}
	
	@Override
	public void enableOxi() {
		
		panelOxiUI.enableOxi();
	}
	
	@Override
	public void enableSearchButton() {
			
		panelOxiUI.enableSearchButton();		
	}

	@Override
	public void createMeasureTab() {
		
		// Does nothing until addListener has set a controller. Once one is set, it subscribes the
		// info and monitor panels so they receive data callbacks.
		if(oxiController!=null){
			panelOxiUI.addListener(oxiController);
			this.oxiController.subscribeData(panelOxiUI.getPanelInfo());
            this.oxiController.subscribeData(panelOxiUI.getPanelMonitor());			
		}
	}

}
