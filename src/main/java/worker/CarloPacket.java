package worker;

// Ein Zwischen- oder Endstand eines CarloWorkers: Zyklen, Ergebnis und Worker-Index.
public class CarloPacket {
	Long cycles;
	Double result;
	int id;
	CarloPacket (Long _cycles, Double _result, int _id)
	{
		cycles=_cycles;
		result=_result;
		id=_id;
	}
}
