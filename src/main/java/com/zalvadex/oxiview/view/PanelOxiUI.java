/*
 * Assembles the measurement screen: the monitor in the center, the info panel on top and a bottom
 * bar with source radio buttons and Start, Clear, Search, UP and DOWN buttons. addListener stores
 * the controller and hands it to both child panels; it must be called before Search, UP, DOWN or
 * Start are pressed, since their handlers call the controller directly. Start toggles measurement,
 * choosing demo or device source from the radio buttons. refreshRadioButton locks the source
 * choice while measuring and offers the device only after enableOxi. stop and start are forwarded
 * to the monitor.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.control.OxiviewControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Панель пользовательского интерфейса
 *
 */
public class PanelOxiUI extends JPanel implements IOnlineComponent {

	private static final long serialVersionUID = 7252586976441512532L;
	private PanelMonitor panelMonitor;
	private PanelInfo panelInfo;
	protected IOxiController oximeterControl;
	/**
	 * True between a Start press and the following Stop press; it drives both the button label and
	 * the radio lock.
	 */
	protected boolean isStartMeasure=false;
	private JButton btnStart;
	private JButton btnSearch;
	private JButton btnClear;
	private JPanel panelSource;
	private JRadioButton rdbtnDemo;
	private JRadioButton rdbtnConnectedDevice;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Becomes true only through enableOxi and nothing here resets it, so once enabled the device
	 * option is offered whenever no measurement runs.
	 */
	private boolean isEnabledDevice=false;
	private JButton btnUp;
	private JButton btnDown;
		
	/**
	 * Добавление слушателя
	 */
	public void addListener(IOxiController oximeterControl) {
		this.oximeterControl = oximeterControl;
		getPanelMonitor().addListener(oximeterControl);
		getPanelInfo().addListener(oximeterControl);
	}
	/**
	 * Конструктор
	 */
	public PanelOxiUI() {
		setBackground(Color.GRAY);
		
		setLayout(new BorderLayout(0, 0));
		
		setPanelMonitor(new PanelMonitor());
		add(getPanelMonitor(), BorderLayout.CENTER);
		setPanelInfo(new PanelInfo());
		add(getPanelInfo(), BorderLayout.NORTH);
		JPanel panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		
		panelSource = new JPanel();
		panel.add(panelSource);
		
		rdbtnDemo = new JRadioButton("Demo");
		rdbtnDemo.setSelected(true);
		buttonGroup.add(rdbtnDemo);
		panelSource.add(rdbtnDemo);
		
		rdbtnConnectedDevice = new JRadioButton("Connected device");
		// Stays disabled until enableOxi is called, so demo is the only choice at first.
		rdbtnConnectedDevice.setEnabled(false);
		buttonGroup.add(rdbtnConnectedDevice);
		panelSource.add(rdbtnConnectedDevice);
		
		btnStart = new JButton("Start");
		panel.add(btnStart);
				
		btnClear = new JButton("Clear");
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Clears the monitor's drawing directly, without going through the controller.
				getPanelMonitor().clear();
			}
		});
		
		panel.add(btnClear);
		
		btnSearch = new JButton("Search");
		btnSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				oximeterControl.searchConnectedDevice();
			}
		});
		
		panel.add(btnSearch);
		
		btnUp = new JButton("UP");
		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				oximeterControl.up();
			}
		});
		panel.add(btnUp);
		
		btnDown = new JButton("DOWN");
		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				oximeterControl.down();
			}
		});
		panel.add(btnDown);
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The first press starts and the next one stops; the flag flips before the
				// controller is called.
				if (!isStartMeasure) {
					isStartMeasure=true;
					// Demo is the default source; the device source is used only when its radio
					// button is selected.
					int type = OxiviewControl.SRC_OXIDEMO;
					if(rdbtnConnectedDevice.isSelected()){
						type = OxiviewControl.SRC_OXI;
					}
					oximeterControl.startMeasure(type);
					btnStart.setText("Stop");
					// Runs after the controller has been asked to start, so the monitor's
					// background step follows the start request.
					startMeasure();
				} else {
					isStartMeasure=false;
					oximeterControl.stopMeasure();
					btnStart.setText("Start");
				}
				// Called in both branches so the radio buttons lock on start and unlock on stop.
				refreshRadioButton();
			}
		});
	}
	
	/**
	 * Cоздание фона и метода индикации
	 */
	protected void startMeasure() {
		getPanelMonitor().createBackground();
	}
	/**
	 * The monitor itself is the subscriber that receives data.
	 */
	public IOxiViewSubscriber getOxiView() {
		return getPanelMonitor();
	}
	/**
	 * Выключение всех индикаций для проверки связи
	 */
	public void stop(){
		((IOnlineComponent)getPanelMonitor()).stop();
	}
	/**
	 * Включение всех индикаций для проверки связи
	 */
	public void start(IOxiData data){
		((IOnlineComponent)getPanelMonitor()).start(data);
	}
	/**
	 * Получение объекта экрана монитора
	 */
	public PanelMonitor getPanelMonitor() {
		return panelMonitor;
	}
	/**
	 * Установка ссылки на объект экрана монитора
	 */
	public void setPanelMonitor(PanelMonitor panelMonitor) {
		this.panelMonitor = panelMonitor;
	}
	/**
	 * Получение ссылки на панель информации
	 */
	public PanelInfo getPanelInfo() {
		return panelInfo;
	}
	/**
	 * Установка ссылки на панель информации
	 */
	public void setPanelInfo(PanelInfo panelInfo) {
		this.panelInfo = panelInfo;
	}
	/**
	 *  Выключение кнопки поиска подключённых устройств
	 */
	public void disableSearchButton(){
		btnSearch.setEnabled(false);
	}
	/**
	 *  Включение кнопки поиска подключённых устройств
	 */
	public void enableSearchButton(){
		btnSearch.setEnabled(true);
	}
	/**
	 *  Включение функции подключённого устройства
	 */
	public void enableOxi(){
		// Refreshing here shows the device option at once, unless a measurement is running, in
		// which case it becomes available at the next Stop.
		isEnabledDevice=true;
		refreshRadioButton();
	}
	
	private void refreshRadioButton(){
		// While measuring, both source choices are disabled so the source cannot change mid-run.
		if (isStartMeasure){
			rdbtnConnectedDevice.setEnabled(false);
			rdbtnDemo.setEnabled(false);
		}
		else {
			rdbtnConnectedDevice.setEnabled(isEnabledDevice);
			rdbtnDemo.setEnabled(true);
		}
	}
}
