/*
 * Stand-in for the pulse oximeter (a device, not part of this program).
 * It plays the oximeter on its standard input and output, as on the serial line:
 * the query 'i' is answered with the line "1836 1"; 'o' starts the plethysmogram,
 * 125 samples a second, each an AD value 0..1023 in ASCII digits and a newline;
 * 'U' and 'D' raise and lower the amplitude; other bytes are ignored.
 * The beat interval varies between 0.8 and 0.9 s, modulated at a breathing rate of 0.25 Hz.
 * Run it behind a pseudo-terminal with oximeter-pty.sh.
 */
public class Oximeter {

	private static final double SAMPLE_TIME = 0.008;

	private static volatile boolean sending = false;

	private static volatile int amplitude = 300;

	public static void main(String[] args) throws Exception {
		Thread sender = new Thread(Oximeter::send);
		sender.setDaemon(true);
		sender.start();
		for (int c; (c = System.in.read()) >= 0;) {
			switch (c) {
				case 'i':
					write("1836 1\n");
					break;
				case 'o':
					sending = true;
					break;
				case 'U':
					amplitude = Math.min(amplitude + 50, 800);
					break;
				case 'D':
					amplitude = Math.max(amplitude - 50, 50);
					break;
			}
		}
	}

	private static synchronized void write(String text) {
		System.out.print(text);
		System.out.flush();
	}

	private static void send() {
		double time = 0;
		double beatStart = 0;
		double interval = 0.85;
		long next = System.nanoTime();
		while (true) {
			next += (long)(SAMPLE_TIME * 1e9);
			long wait = next - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int)(wait % 1000000));
				} catch (InterruptedException e) {
					return;
				}
			}
			if (!sending)
				continue;
			time += SAMPLE_TIME;
			if (time - beatStart >= interval) {
				beatStart += interval;
				interval = 0.85 + 0.05 * Math.sin(2 * Math.PI * 0.25 * beatStart);
			}
			double phase = (time - beatStart) / interval;
			double shape = phase < 0.2 ? Math.sin(Math.PI / 2 * phase / 0.2) : Math.cos(Math.PI / 2 * (phase - 0.2) / 0.8);
			write((int)(200 + amplitude * shape) + "\n");
		}
	}

}
