package halloechen;

import javax.swing.JFrame;

// Das Hauptfenster der Anwendung.
public class JoalJFrame extends JFrame {
	public JoalJFrame (String title)
	{
		super(title);
	}
}
