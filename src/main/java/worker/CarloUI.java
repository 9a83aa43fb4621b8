/*
 * Runs a Swing window that starts and stops CarloWorker tasks on a cached thread pool and shows
 * their combined cycle count, elapsed seconds and speed. Each worker owns the cylist slot at its
 * id and reports its running cycle total there through updateResults and, when it ends, through
 * bringFinalResults. fixcyc holds the total already reached at the last start or stop, so the
 * shown cycles and speed cover only the work done since then. A CarloAggregator calls updateTiming
 * about once a second to refresh time and speed.
 */
package worker;

import halloechen.JoalJFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

// Die UI-Klasse, die für das Starten und Stoppen der vielen CarloWorker ( = Threads) verantwortlich ist.
public class CarloUI implements ActionListener
{
	JoalJFrame myframe;
	JButton thrstart, thrstop;
	Long startmillis;
	Long statcyc;	// Statistik-Cycle, meint die last-cycle given value ;-)
	Long fixcyc;	// Die Rechenarbeit, die bis zum Start der akt. Threads angefallen war.
	public JTextField time, numtr, speed, cycles;
	private ArrayList<CarloWorker> cw;
	private ArrayList<Long> cylist;
	ExecutorService exec;
	Date now;
	final Locale loc = new Locale("English", "UK");

	
	public CarloUI(String[] args)
	{
		cw	=	new ArrayList<CarloWorker>();	// CarloWorker
		cylist	=	new ArrayList<Long>(); // Zyklenstand je Worker-Index
		startmillis = new Date().getTime();
		statcyc = 0L;
		fixcyc = 0L;
		createAndShowGUI();
		// The aggregator starts before exec is created, but it only calls updateTiming, which does
		// not use the pool.
		CarloAggregator ca=new CarloAggregator(this);
		ca.execute();				// Zeit-Aufsammlung
		exec = Executors.newCachedThreadPool();
	}

	public static void main(String[] args)
	{
		new CarloUI(args);
	}
	
	void createAndShowGUI()
	{
		// Setup des JFrame 
		myframe = new JoalJFrame ("MonsterChecker V2.0");
		myframe.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		myframe.setLayout ( new BorderLayout() );
		JPanel outpanel,butpanel;

		Border border10 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		outpanel = new JPanel();
		outpanel.setBorder(border10);
		JLabel 	labtime=new JLabel("Dauer",JLabel.CENTER),
				labcycles=new JLabel("Zyklen",JLabel.CENTER),
				labspeed=new JLabel("Geschwindigkeit",JLabel.CENTER),
				labnumtr = new JLabel("Anzahl Threads",JLabel.CENTER);

		
		GridLayout gridlay = new GridLayout(2,4);	// 2 rows x 4 columns, damit no hight-sprung bei den Threads
		gridlay.setHgap(10);
		outpanel.setLayout (gridlay);

		// ein paar Absetzmerkmale für Output-Fields
		Border border = BorderFactory.createLoweredBevelBorder();

		// outpanel : Outputfields und ihre Labels
		time =  new JTextField(15);
		cycles = new JTextField(15);
		speed = new JTextField(15);
		numtr = new JTextField(10);

		time.setEditable(false);
		time.setHorizontalAlignment(JTextField.RIGHT);
		time.setBorder(border);
		cycles.setEditable(false);
		cycles.setHorizontalAlignment(JTextField.RIGHT);
		cycles.setBorder(border);
		speed.setEditable(false);
		speed.setHorizontalAlignment(JTextField.RIGHT);
		speed.setBorder(border);
		numtr.setEditable(false);
		numtr.setBorder(border);
		numtr.setHorizontalAlignment(JTextField.RIGHT);

		outpanel.add(labtime);
		outpanel.add(labcycles);
		outpanel.add(labspeed);
		outpanel.add(labnumtr);
		outpanel.add(time); 
		outpanel.add(cycles);
		outpanel.add(speed);
		outpanel.add(numtr);

		
		// Buttons
		butpanel = new JPanel();
		JButton ende = new JButton ("Ende");
		ende.addActionListener(this);
		thrstart = new JButton("Thread starten");
		thrstart.addActionListener(new PlusThr(this));
		thrstop = new JButton("Thread stoppen");
		thrstop.setEnabled(false);
		thrstop.addActionListener(new MinusThr());
		butpanel.add(thrstart);
		butpanel.add(thrstop);
		butpanel.add(ende);
		myframe.add(outpanel,BorderLayout.CENTER);
		myframe.add(butpanel,BorderLayout.PAGE_END);

		myframe.pack();
		myframe.setVisible(true);
		
	}	// Ende createAndShowGUI()


	/**
	 * Stores the reporting worker's latest count in its slot and shows the total minus fixcyc;
	 * e.g. slots 500000 and 200000 with fixcyc 600000 show 100000.
	 */
	public void updateResults(CarloPacket data)
	{
		Long sum = 0L; 
		cylist.set(data.id, data.cycles);
		for(Long c : cylist)
			sum += c;
		statcyc = sum - fixcyc;
		cycles.setText(Long.toString(statcyc));
	}
	
	/**
	 * Runs from the worker's done(): fixcyc becomes the full sum including this final count, so
	 * the following updateResults shows 0 and the next reports count from here.
	 */
	public void bringFinalResults(CarloPacket data)
	{	
		cylist.set(data.id, data.cycles);
		fixcyc = 0L;
		for(Long c : cylist)
			fixcyc += c;
		updateResults(data);
		CarloWorker.workercounter--;		
		numtr.setText( Integer.toString(CarloWorker.workercounter));
		// After the decrement workercounter equals the old last index, so this removes the newest
		// worker from cw while its cylist slot and count stay.
		cw.remove(CarloWorker.workercounter);
		if( CarloWorker.workercounter == 0)
			thrstop.setEnabled(false);
		System.out.println(cw.size() + " CarloWorker übrig.");
	}
	
	public void updateTiming()
	{
		Long duration = new Date().getTime() - startmillis;
		// Milliseconds are integer-divided, so 2999 ms shows 2.
		time.setText(Long.toString(duration/1000));
		// Speed is cycles per millisecond divided by 1000, i.e. millions per second: 3000000
		// cycles in 1500 ms gives 2.000; the duration check avoids dividing by zero.
		speed.setText(String.format(loc, "%5.3f", duration > 0 ? ((float) statcyc/duration)/1000 : 0f));
	}
	
	/**
	 * Only the Ende button uses this listener; the thread buttons have their own.
	 */
	public void actionPerformed (ActionEvent e)
	{
		System.exit(0);
	}
	
	// Startet einen weiteren CarloWorker.
	class PlusThr implements ActionListener {
		CarloUI cui;
		public PlusThr(CarloUI _cui){ cui = _cui;}
		public void actionPerformed (ActionEvent aev) {
			System.out.print("Es wurde CarloWorker Nr. " + CarloWorker.workercounter + " gestartet.\n"); 
			// A slot is added only when none exists for the next index, so a worker restarted at
			// an index continues from that slot's earlier count.
			if(cylist.size() <= CarloWorker.workercounter )
				cylist.add(0L);
			// The CarloWorker constructor increments workercounter, so afterwards the new worker
			// sits at index workercounter-1.
			cw.add(new CarloWorker(cui,cylist.get(CarloWorker.workercounter)));
			// Summed after the new slot exists, so the display for the new set of threads starts
			// at 0.
			fixcyc = 0L;
			for(Long c : cylist)
				fixcyc+=c;			
			exec.execute(cw.get(CarloWorker.workercounter-1));
			numtr.setText( Integer.toString(CarloWorker.workercounter));
			thrstop.setEnabled(true);
			// Timing restarts here so the speed covers only the current set of threads.
			startmillis = new Date().getTime();
			updateTiming();
		}
	}
	class MinusThr implements ActionListener {
		public void actionPerformed (ActionEvent aev) {
			// Only sets the newest worker's stop flag; its done() later calls bringFinalResults,
			// which updates the counter, list and buttons.
			cw.get(CarloWorker.workercounter-1).aufhoeren(true);
			startmillis = new Date().getTime();
			updateTiming();
		}
	}
}
