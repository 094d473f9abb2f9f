/*
 * Stores, reads and removes an AES-encrypted string in the comment area at the end of an APK file,
 * working directly on the file through RandomAccessFile. A write encrypts the UTF-8 text with
 * DecryptUtils and lays out the tail as: the comment-length field, the ciphertext, its two-byte
 * length, the TCY tag, and then the same total length again. Because that length is repeated at
 * the end, the last two bytes tell how far back the comment-length field sits. A read walks that
 * tail backwards from the file end and decrypts it, and a delete zeroes the field and truncates
 * the file. Public methods come in blocking boolean forms and callback forms that queue the same
 * work as a ThreadManager task.
 */
package com.uc108.mobile.commentsdk;

import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CtCommentTool {

	// 字节长度
	private static final int SHORTLENGTH = 2;
	// 标识码
	private static final String SIG = "TCY";

	/**
	 * Used for both the comment text and the tag, so the tag takes three bytes.
	 */
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * 得到apk注释，注释必须是纯字符串
	 * <p>
	 * 注意！！！apk注入的信息是被加密过的，所以解析前要先解密
	 * </p>
	 * 
	 * @param filename
	 * @return
	 */
	public static String getApkComment(String filename) {
		// A null read result or a decryption failure lands in the catch below, so the method
		// returns null instead of throwing.
		byte[] cipherContent = readApkContent(filename);
		String strcontent = null;
		try {
			byte[] content = DecryptUtils.decrypt("YOUR_AES_KEY_16B",
					cipherContent);
			strcontent = new String(content, CHARSET_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strcontent;

	}

	/**
	 * 得到apk注释中json的其中某项值，注释必须是json字符串
	 * <p>
	 * 注意！！！apk注入的信息是被加密过的，所以解析前要先解密
	 * </p>
	 * 
	 * @param filename
	 * @return
	 */
	public static String getApkCommentValueByKey(String filename, String key) {

		String comment = getApkComment(filename);
		String value = null;
		if (comment != null) {
			try {
				JSONObject jsonVal = new JSONObject(comment);
				// getString throws when the key is absent or its value is missing; that is caught
				// and null is returned.
				value = jsonVal.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else
			return null;
		return value;

	}

	/**
	 * 写入apk注释，注释必须是纯字符串
	 * 
	 * @param filename
	 * @param comment
	 * @param callback
	 */
	public static void writeApkComment(String filename, String comment,
			WriteCallback callback) {
		// Error codes sent to the callback: 6 for a null comment, 5 for a missing file and 4 for
		// an encoding failure; the write step adds 2 for oversize and 1 for I/O errors.
		if (comment == null) {
			callback.onError(6, "write null Comment errer!s");
			return;
		}

		File file = new File(filename);

		if (!file.exists()) {
			callback.onError(5, "File not exits");
		} else {
			byte[] ins = null;
			try {
				ins = comment.getBytes(CHARSET_NAME);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				callback.onError(4, "string to bytes error");
			}
			write(file, ins, callback);
		}

	}

	/**
	 * 写入apk注释，注释必须是纯字符串
	 * 
	 * @param filename
	 * @param comment
	 */
	public static boolean writeApkComment(String filename, String comment) {
		if (comment == null) {
			return false;
		}
		boolean ret = false;
		File file = new File(filename);
		// Returns false without touching anything when the comment is null or the file does not
		// exist.
		if (file.exists()) {
			byte[] ins = null;
			try {
				ins = comment.getBytes(CHARSET_NAME);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
			ret = write(file, ins);
		}

		return ret;
	}

	/**
	 * 删除apk注释
	 * 
	 * @param filename
	 * @param callback
	 */
	public static void deleteApkComment(final String filename,
			final WriteCallback callback) {
		// The existence check and every file change run inside the queued task, and both success
		// and error are reported from its run.
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				File file = new File(filename);

				if (!file.exists()) {
					callback.onError(5, "File not exists");
					return;
				}

				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(filename, "rw");
					// The last two bytes hold the current comment length, little-endian; 0 means
					// there is no comment, which counts as success.
					raf.seek(raf.length() - 2);
					byte[] temp = new byte[2];
					raf.read(temp);
					int commnetLength = stream2Short(temp, 0);
					if (commnetLength == 0) {
						callback.onSuccess();
						return;
					}

					// With a 39-byte comment, length-2-39 is the comment-length field itself;
					// writing 0 there and cutting 39 bytes leaves the file ending right after that
					// field.
					raf.seek(raf.length() - 2 - commnetLength);
					raf.write(short2Stream((short) 0));
					// 改变文件大小，释放磁盘空间
					raf.setLength(raf.length() - commnetLength);
					callback.onSuccess();

				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(1, "写入文件出错");
				} finally {
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		});
	}

	/**
	 * 删除apk注释
	 * 
	 * @param filename
	 */
	public static boolean deleteApkComment(String filename) {

		boolean ret = false;

		File file = new File(filename);

		if (file.exists()) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(filename, "rw");
				// Same steps as the callback version; any exception leaves ret false.
				raf.seek(raf.length() - 2);
				byte[] temp = new byte[2];
				raf.read(temp);
				int commnetLength = stream2Short(temp, 0);
				if (commnetLength == 0) {
					ret = true;
					return ret;
				}
				Log.d("CommentSDKA", "file length:" + raf.length());
				Log.d("CommentSDKA", "commnetLength:" + commnetLength);
				raf.seek(raf.length() - 2 - commnetLength);
				raf.write(short2Stream((short) 0));
				// 改变文件大小，释放磁盘空间
				raf.setLength(raf.length() - commnetLength);

				ret = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return ret;
	}

	/**
	 * APK写入径.加密后再写入
	 * 
	 * @param path
	 * @param content
	 */
	private static boolean write(File path, byte[] content) {

		if (path.exists())
			Log.d("CommentSDKA", path + "存在");
		byte[] bytesContent = null;
		ByteArrayOutputStream baos = null;
		RandomAccessFile raf = null;
		boolean ret = true;
		try {

			bytesContent = DecryptUtils.encrypt("YOUR_AES_KEY_16B", content);

			baos = new ByteArrayOutputStream();
			baos.write(bytesContent);
			// The ciphertext length alone, which read() later uses to know how many bytes to take.
			baos.write(short2Stream((short) bytesContent.length));
			baos.write(SIG.getBytes(CHARSET_NAME));
			byte[] data = baos.toByteArray();

			// The length field is a signed short, so the block must fit in 32767 bytes; otherwise
			// nothing is written.
			if (data.length > Short.MAX_VALUE) {
				ret = false;
			} else {

				raf = new RandomAccessFile(path, "rw");
				raf.seek(raf.length() - 2);
				byte[] temp = new byte[2];
				raf.read(temp);

				int commnetLength = stream2Short(temp, 0);
				// Uses the old comment's length to seek back to the comment-length field, so a new
				// comment replaces the old one instead of stacking onto it.
				raf.seek(raf.length() - 2 - commnetLength);

				// short型占用两个字节
				raf.write(short2Stream((short) (data.length + SHORTLENGTH)));
				// Example: 32 bytes of ciphertext give data of 32+2+3=37, and both length fields
				// hold 39, the byte count from after the leading field to the file end.
				raf.write(data);
				// This trailing copy is what the next read, write or delete picks up from the last
				// two bytes.
				raf.write(short2Stream((short) (data.length + SHORTLENGTH)));
				// 去掉旧注释残留的尾部
				raf.setLength(raf.getFilePointer());

			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return ret;

	}

	/**
	 * APK写入径.加密后再写入
	 * 
	 * @param path
	 * @param content
	 */
	private static void write(final File path, final byte[] content,
			final WriteCallback callback) {

		if (path.exists())
			Log.d("CommentSDKA", path + "存在");

		// Same layout as the blocking write, but oversize is reported as error 2 and any exception
		// as error 1.
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				byte[] bytesContent = null;
				ByteArrayOutputStream baos = null;
				RandomAccessFile raf = null;
				try {

					bytesContent = DecryptUtils.encrypt("YOUR_AES_KEY_16B",
							content);

					baos = new ByteArrayOutputStream();
					baos.write(bytesContent);
					baos.write(short2Stream((short) bytesContent.length));
					baos.write(SIG.getBytes(CHARSET_NAME));
					byte[] data = baos.toByteArray();

					if (data.length > Short.MAX_VALUE) {
						callback.onError(2, "摘要信息超出允许长度");
						return;
					}

					raf = new RandomAccessFile(path, "rw");
					raf.seek(raf.length() - 2);
					byte[] temp = new byte[2];
					raf.read(temp);

					int commnetLength = stream2Short(temp, 0);
					raf.seek(raf.length() - 2 - commnetLength);

					// short型占用两个字节
					raf.write(short2Stream((short) (data.length + SHORTLENGTH)));
					raf.write(data);
					raf.write(short2Stream((short) (data.length + SHORTLENGTH)));
					// 去掉旧注释残留的尾部
					raf.setLength(raf.getFilePointer());

					callback.onSuccess();

				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(1, "写入文件出错");
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		});

	}

	/**
	 * 解析APK摘要信息.读取后再解密
	 * 
	 * @param src
	 *            APK路径
	 * @return
	 */
	private static byte[] read(File src) {
		RandomAccessFile raf = null;
		byte[] bytes = null;
		byte[] bytesToDecrypt = null;
		int commnetLength;

		try {

			byte[] magic = SIG.getBytes(CHARSET_NAME);
			bytes = new byte[magic.length];

			raf = new RandomAccessFile(src, "r");

			// 跳过末尾的标识码和总长度
			long pos = raf.length();
			// Skips the three tag bytes and the trailing total length without comparing the tag.
			pos -= bytes.length + 2;

			// Steps back over the ciphertext-length short that sits just before the tag.
			pos -= (bytes = new byte[2]).length;
			readFully(raf, pos, bytes);
			commnetLength = stream2Short(bytes, 0);
			Log.d("CommentSDKA", commnetLength + "");
			bytesToDecrypt = new byte[commnetLength];

			// Example: for a 100-byte file ending in a 32-byte ciphertext block, pos goes 95, then
			// 93 where 32 is read, then 61 where the ciphertext starts.
			pos -= bytesToDecrypt.length;
			readFully(raf, pos, bytesToDecrypt);
			return bytesToDecrypt;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a file too short for these offsets, returns null.
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Throws EOFException when the file ends before b.length bytes are read.
	 */
	private static void readFully(RandomAccessFile src, long pos, byte[] b)
			throws IOException {
		src.seek(pos);
		src.readFully(b);
	}

	/**
	 * 读取APK摘要信息
	 * 
	 * @param path
	 * @return
	 */
	private static byte[] readApkContent(String path) {

		byte[] comments = null;
		File file = new File(path);

		if (file.exists()) {
			comments = read(file);
		}
		return comments;

	}

	/**
	 * 两字节转short,低字节在前，高字节在后
	 * 
	 * @param stream
	 * @param offset
	 * @return
	 */
	private static short stream2Short(byte[] stream, int offset) {

		// Returns a signed value, so a stored length above 32767 comes back negative.
		ByteBuffer buffer = ByteBuffer.allocate(SHORTLENGTH);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(stream[offset]);
		buffer.put(stream[offset + 1]);
		return buffer.getShort(0);
	}

	/**
	 * short转两字节,低字节在前，高字节在后
	 * 
	 * @param data
	 * @return
	 */
	private static byte[] short2Stream(short data) {
		// Example: 39 becomes {39, 0}; array() returns the whole two-byte backing array whatever
		// the buffer position.
		ByteBuffer buffer = ByteBuffer.allocate(SHORTLENGTH);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(data);
		buffer.flip();
		return buffer.array();

	}
}
