/*
 * onStartCommand starts one background thread, run reads the microphone frame by frame, and
 * isWhistle judges each frame. onDestroy clears the volatile flag and waits for the thread to
 * release the recorder. A frame of 1024 samples at 44100 Hz lasts about 23 ms, so ten frames in a
 * row make about 0.23 s.
 */
package magic.flash.black.whistle.selfie.camera.birds.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

// Listens to the microphone while started and broadcasts "whistledetectionservice.whistle_detected"
// when it hears a whistle.
public class WhistleDetectionService extends Service implements Runnable {

	static final int SAMPLE_RATE = 44100;
	static final int FRAME = 1024;
	// A whistle: louder than MIN_LEVEL (RMS of 16-bit samples), its strongest frequency between
	// LOW_HZ and HIGH_HZ holding more than PURITY of the power, for WHISTLE_FRAMES frames in a row
	// (about a quarter of a second).
	static final int MIN_LEVEL = 1000;
	static final int LOW_HZ = 1000;
	static final int HIGH_HZ = 4000;
	static final double PURITY = 0.6;
	static final int WHISTLE_FRAMES = 10;

	private volatile boolean mListening;
	private Thread mThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while the thread is running does nothing.
		if (mThread == null) {
			mListening = true;
			mThread = new Thread(this);
			mThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mListening = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		// The buffer size is in bytes and holds at least one frame of 16-bit samples, 1024 * 2 =
		// 2048.
		int bufferSize = Math.max(FRAME * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		short[] frame = new short[FRAME];
		int heard = 0;
		try {
			recorder.startRecording();
			// A short or failed read means the microphone is gone.
			while (mListening && recorder.read(frame, 0, FRAME) == FRAME) {
				// Counts frames in a row; any frame that fails the test resets the count to zero.
				heard = isWhistle(frame) ? heard + 1 : 0;
				// The check is equality, not at-least, so a long whistle broadcasts only once;
				// another broadcast needs a break first.
				if (heard == WHISTLE_FRAMES) {
					sendBroadcast(new Intent("whistledetectionservice.whistle_detected"));
				}
			}
			recorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		recorder.release();
	}

	static boolean isWhistle(short[] frame) {
		int n = frame.length;
		double[] windowed = new double[n];
		double level = 0, power = 0;
		for (int i = 0; i < n; i++) {
			level += (double) frame[i] * frame[i];
			// A Hann window tapers the frame's ends, so a tone's power stays in a few bins.
			windowed[i] = frame[i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / n));
			power += windowed[i] * windowed[i];
		}
		if (Math.sqrt(level / n) < MIN_LEVEL) {
			return false;
		}
		// Goertzel's power of each bin of the band and two beside it.
		int low = LOW_HZ * n / SAMPLE_RATE, high = HIGH_HZ * n / SAMPLE_RATE;
		double[] bins = new double[high + 3];
		int peak = low;
		for (int k = low - 2; k <= high + 2; k++) {
			double coeff = 2 * Math.cos(2 * Math.PI * k / n), s1 = 0, s2 = 0;
			for (double x : windowed) {
				double s0 = x + coeff * s1 - s2;
				s2 = s1;
				s1 = s0;
			}
			bins[k] = s1 * s1 + s2 * s2 - coeff * s1 * s2;
			if (k >= low && k <= high && bins[k] > bins[peak]) {
				peak = k;
			}
		}
		double around = 0;
		// The peak lies in low..high, so peak ± 2 stays within the computed bins. Five bins catch
		// a windowed tone that falls between bin centres.
		for (int k = peak - 2; k <= peak + 2; k++) {
			around += bins[k];
		}
		// By Parseval, all positive-frequency bins together hold n / 2 times the windowed power.
		return around / (power * n / 2) > PURITY;
	}
}
