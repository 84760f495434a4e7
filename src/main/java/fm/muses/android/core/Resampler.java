/*
 * Runs audio chunks through a ClientSession on one worker thread and turns the session's extracted
 * feature blocks into entries on an output queue. The start methods choose pre-recording or normal
 * mode and start at most one worker thread, and stopResampling only raises a flag that the worker
 * loop reads. A session must first exist through ensureSession, recreateSession or resetSession.
 * The session, the worker thread and the mode flag are shared between caller threads and the
 * worker, and the instance lock guards them during processing.
 */
package fm.muses.android.core;

import java.util.concurrent.BlockingQueue;

import fm.muses.android.phone.util.ByteUtils;
import fm.muses.android.phone.util.Logger;

public class Resampler {
	static final String TAG = Resampler.class.getSimpleName();

	/**
	 * Holds byte[] audio chunks; fetchAudioData blocks here for one chunk, then drains whatever
	 * else is queued.
	 */
	private BlockingQueue inputQueue;
	private BlockingQueue outputQueue;

	private ClientSession session;

	/**
	 * startThread clears it and requestStop sets it; the worker loop reads it between chunks.
	 */
	private boolean stopped;
	/**
	 * True in pre-recording mode, where putFeatureData keeps only the newest feature and listeners
	 * receive true as the second argument.
	 */
	private boolean preresampling;
	private FeatureListener listener;

	private Thread thread = null;

	public Resampler(BlockingQueue audioQueue, BlockingQueue featureQueue) {
		inputQueue = audioQueue;
		outputQueue = featureQueue;

		stopped = false;
		preresampling = false;
		listener = null;
	}

	/**
	 * Null or empty features are logged and dropped; otherwise the queue is trimmed first, then
	 * the feature is put, which may block on a bounded queue.
	 */
	private void putFeatureData(byte[] data) {
		if (data == null || data.length <= 0) {
			Logger.warn(TAG, "put feature is null or empty");
			return;
		}
		try {
			synchronized (this) {
				if (preresampling) {
					// In pre-recording mode the queue is emptied completely, so after the put it
					// holds only this feature.
					while (outputQueue.size() >= 1) {
						Logger.info(TAG, String
								.format("is prerecrod, feature queuq size >= %d, removed",
										1));
						outputQueue.remove();
					}
				}
			}
			// Removes the oldest entries until fewer than 30 remain, so with this as the only
			// producer the queue holds at most 30 after the put.
			while (outputQueue.size() >= 30) {
				Logger.warn(TAG, "out buffer overflow");
				outputQueue.remove();
			}

			Logger.info(TAG, "start put feature data length:" + data.length);
			outputQueue.put(data);
			Logger.info(TAG, "end put feature data length:" + data.length);
		} catch (InterruptedException e) {
			Logger.error(TAG, "put feature data InterruptedException");
		}
	}

	/**
	 * 尽量从消费者队列中拿出所有的数据
	 */
	private byte[] drainAudio(BlockingQueue queue) {
		byte[] audioData = ByteUtils.drainToBytes(queue);
		// A null drain result becomes an empty array, so callers can test the length.
		if (audioData == null) {
			return new byte[0];
		}
		return audioData;
	}

	/**
	 * stopped is cleared even when a thread already exists, so a start that follows a pending stop
	 * request keeps the running thread going.
	 */
	private synchronized void startThread() {
		stopped = false;
		if (thread == null) {
			thread = new ResampleThread(this);
			thread.start();
		} else {
			Logger.warn(TAG, "resample is started, can't start again");
		}
	}

	private void requestStop() {
		stopped = true;
	}

	// Feeds audio into the session and queues extracted features until stopped
	final void runWorker() {
		// A stop requested before the worker reaches this point ends it at once, and it still
		// clears the thread and queue state.
		if (stopped) {
			resetThread();
			Logger.warn(TAG, "is force stoped, not run resamling");
			return;
		}

		byte[] audioData;
		// The flag is read again only after fetchAudioData returns, so a stop request takes effect
		// once another chunk arrives.
		while (!stopped) {
			try {
				audioData = fetchAudioData();
				if (audioData.length > 0) {
					// processAudio, getData and the listener call run under the instance lock, so
					// the synchronized session methods can't swap the session in the middle of a
					// chunk.
					synchronized (this) {
						int mode = session.processAudio(audioData, 0,
								audioData.length);
						Logger.debug(TAG, String.format(
								"WorkThread, update %,d bytes of audio data. result:%d",
								audioData.length, mode));
						// Only a MODE_ALT result produces a feature block; any other mode just
						// consumes the audio.
						if (NativeBridge.MODE_ALT == mode) {
							byte[] extractedData;
							Logger.info(TAG,
									"WorkThread, Getting featured data from algorithm module...");
							extractedData = session.getData();
							if (listener != null) {
								listener.onFeatures(extractedData,
										preresampling);
							}
							Logger.info(TAG,
									"WorkThread, put featured data to buffer...");
							putFeatureData(extractedData);
						}
					}
				}
			} catch (InterruptedException e) {
				Logger.error(TAG, "WorkThread, take data error");
			}
		}
		resetThread();
	}

	// 重置相关状态，在线程结束前调用
	private synchronized void resetThread() {
		Logger.info(TAG, "Resample thread.clean-start");
		// Clearing thread lets a later start create a new worker, and clearing the queue discards
		// any features that were not consumed.
		thread = null;
		outputQueue.clear();
		Logger.info(TAG, "Resample thread.clean-end");
	}

	/**
	 * Example: a taken chunk of 640 bytes plus 1,280 drained bytes gives 1,920 bytes, with the
	 * taken bytes first.
	 */
	private byte[] fetchAudioData() throws InterruptedException {
		Logger.debug(TAG, "Client fetchAudioData, maybe wait");
		byte[] taken = (byte[]) inputQueue.take();
		byte[] dequeued = null;

		try {
			dequeued = drainAudio(inputQueue);
		} catch (OutOfMemoryError e) {
			inputQueue.clear();
		}
		if (dequeued == null || dequeued.length <= 0) {
			dequeued = taken;
		} else {
			dequeued = ByteUtils.concatRanges(taken, 0, taken.length, dequeued,
					0, dequeued.length);
		}
		Logger.debug(TAG, String.format("%,d bytes dequeued.", dequeued.length));
		return dequeued;
	}

	public long getStartTime() {
		long startTime = 0;
		if (session == null) {
			Logger.error(TAG, "getStartTime session is null");
			return 0;
		}

		startTime = session.getCreateTime();
		return startTime;
	}

	public synchronized void recreateSession(NativeConfig config) {
		Logger.info(TAG, String.format("recreateClientSession"));
		// An existing session is kept and only reconfigured; resetSession is the method that
		// replaces it.
		if (session == null) {
			session = new ClientSession();
		}
		session.configure(config);
	}

	public void setListener(FeatureListener listener) {
		this.listener = listener;
	}

	public synchronized void startPreresampling() {
		Logger.info(TAG, "startPreresampling");
		preresampling = true;
		startThread();
	}

	public void startResampling() {
		Logger.info(TAG, "startResampling");
		preresampling = false;
		startThread();
	}

	public void stopResampling() {
		Logger.profile(TAG, "stoptResampling  - start");
		Logger.info(TAG, "stoptResampling");
		// Only raises the flag; the worker exits after its current wait and processing finish.
		requestStop();
		Logger.profile(TAG, "stoptResampling  - end");
	}

	public byte[] getSpectrum() {
		if (session == null) {
			Logger.warn(TAG, "spectrum:client session is null");
			return null;
		}

		return session.getSpectrum();
	}

	public synchronized boolean ensureSession() {
		if (session == null) {
			session = new ClientSession();
			// Returns true only when this call created the session.
			return true;
		}

		return false;
	}

	public synchronized void resetSession() {
		if (session != null) {
			// The old session is released before the new one takes its place.
			session.release();
			session = null;
		}
		session = new ClientSession();
		Logger.info(TAG, "recreateClientSession");
	}
}
