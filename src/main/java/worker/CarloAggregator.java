package worker;

import javax.swing.SwingWorker;

// Aufsammler des Carlo-Workers zum regelmäßigen Updaten der neuen Ergbnisse.
public class CarloAggregator extends SwingWorker<Void, Void> {
	CarloUI parent;
	CarloAggregator (CarloUI _parent)
	{
		parent=_parent;
	}
	
	public Void doInBackground() {
		// Polls once a second until cancelled; an interrupt only skips the rest of that sleep.
		while(! isCancelled() )
		{
			try
			{
				Thread.sleep(1000);	// jede Sekunde ein updatecheck der infos
			}
			catch (InterruptedException e)
			{
				System.out.print("Interrupted!\n");
			}
			parent.updateTiming();
		}
		return null;
	}
}
