package worker;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JTextField;
import javax.swing.SwingWorker;

// Hierbei handelt es sich um unseren janulären Kandidaten, den Dauerrechner.
public class CarloWorker extends SwingWorker<CarloPacket,CarloPacket> {

		/**
		 * Shared by all workers; it gives ids 0..n-1 that match the cylist and cw indices.
		 */
		public static int workercounter=0;
		private Long cycles;	// Ist nach wie vor je Worker realisiert - könnte mindestens auch von weiter oben erfasst werden.
		private Double result;
		private int id;
		public JTextField cyclfield;
		CarloUI parent;
		volatile boolean machmalschluss;
		long inputv;
		
		Random randinst;
	
		public CarloWorker( CarloUI father, long cyc) 
		{
			cyclfield=father.cycles;
			parent=father;
			machmalschluss=false;
			workercounter++;
			// The id is the cylist slot this worker reports into.
			id=workercounter-1;
			// must be coupled with the arraylist counter to avoid empty elements between
			randinst = new Random();
			result=0.0;
			// Starts from the stored count, so a restarted slot continues its total.
			cycles=cyc;
		}
		public CarloPacket doInBackground()
		{
			CarloPacket cp=null;
			while( ! isCancelled() && ! machmalschluss )
			{
				cycles++;	// Ich weiß, nicht gerade hw-nah, aber wir wollen doch noch nicht in die Kernels.
				// Integer division, so inputv only changes every 1000 cycles.
				inputv=cycles/1000;
				result=Math.log( Math.sqrt(
						Math.log( Math.sqrt( 
								Math.log( Math.sqrt( 
										inputv)))))) ;
				// Publishes only every 100000 cycles to limit traffic to the UI thread.
				if((cycles%100000)==0)
				{
					cp = new CarloPacket(cycles,result,id);
					publish(cp);
				}
			}
			cp=new CarloPacket(cycles,result,id);
			return cp;
		}

		protected void process(List<CarloPacket> packetliste)
		{
			// Publishes may be merged into one call, so only the newest packet counts.
			CarloPacket cp=packetliste.get(packetliste.size()-1);	// das letzte Element
			if(getState() != StateValue.DONE )
			{
				parent.updateResults(cp);
			}
			else
				System.out.print("Letzes Paket gecancelled!\n");
		}
		
		protected void aufhoeren (boolean sollich)
		{
			// The loop in doInBackground checks this flag on its next turn.
			machmalschluss=sollich;
		}
		
		protected void done()
		{
			CarloPacket endpack = null;
			try
			{
				endpack=get();
			}
			catch (InterruptedException e)
			{
				System.err.print("InterruptedException\n");
			}
			catch (ExecutionException e)
			{
				System.err.print("ExecutionException\n");				
			}
			catch (CancellationException e)
			{
				System.err.print("CancellationException\n");				
			}
			// Runs on the UI thread once doInBackground has returned or the worker was cancelled.
			parent.bringFinalResults(endpack);
		}
}
