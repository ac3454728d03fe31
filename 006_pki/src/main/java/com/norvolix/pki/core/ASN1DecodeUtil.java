/*
 * Wraps a native ASN.1 decoder. A constructor gathers the input bytes, passes them with a template
 * table name to _d_init and keeps the returned handle, where zero means decoding failed. The
 * getters that take a path first call _d_locate to select a node and give null, or 0 for getI,
 * when it returns 0. The getters without a path read whichever node the last locate selected, so
 * call order matters. getR links the native side's flat node array into a tree, and finalize
 * releases the handle.
 */
package com.norvolix.pki.core;

import com.norvolix.pki.AresPKI;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Asn1 decode tool.<p>
 */
public class ASN1DecodeUtil {
	static {
		// Loads the native library before any native method below can run.
		AresPKI.loadLibrary();
	}
	/**
	 * Native decoder handle from _d_init; every native call takes it, and zero means no decoder.
	 */
	long handler;
	byte[] data;
	String tableName;

	/**
	 * Creates new ASN1Decoder.
	 */
	private ASN1DecodeUtil() {
	}

	/**
	 * Null data is rejected, a null table name is passed on as null, and the name is encoded with
	 * the platform default charset.
	 */
	public ASN1DecodeUtil(String tableName, byte[] data) throws DecodeException {
		if (data == null) throw new NullPointerException("Null data.");
		this.data = data;
		this.tableName = tableName;
		handler =
				_d_init(tableName == null ? null : tableName.getBytes(), data);
		if (handler == 0) {
			throw new DecodeException("Decode error");
		}
	}

	/**
	 * Static form of the array constructor, which already throws for a zero handle.
	 */
	public static ASN1DecodeUtil decode(String tableName, byte[] data)
	throws DecodeException {
		ASN1DecodeUtil d = new ASN1DecodeUtil(tableName, data);
		if (d.handler == 0) {
			throw new DecodeException("Decode error");
		}
		return d;
	}

	/**
	 * Drains the stream in 2048-byte chunks and closes it in finally, even when a read fails. An
	 * empty stream gives NullPointerException, and tableName must not be null because getBytes is
	 * called on it directly.
	 */
	public ASN1DecodeUtil(String tableName, InputStream in)
	throws IOException, DecodeException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int len = 0;
		try {
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			in.close();
		}
		if (baos.size() != 0) {
			data = baos.toByteArray();
			this.tableName = tableName;
			handler = _d_init(tableName.getBytes(), data);
			if (handler == 0) {
				throw new DecodeException("Decode error");
			}
		} else {
			throw new NullPointerException("Empty data");
		}
	}

	/**
	 * Returns the native locate result cast to int. The getters treat 0 as not found, and
	 * testDecode2 uses the result as a number of entries.
	 */
	public int locate(String path) {
		return (int)
				_d_locate(handler, path == null ? null : path.getBytes());
	}

	public byte[] getTLV() {
		return _d_getTLV(handler);
	}

	public byte[] getTLV(String path) {
		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		return rtn == 0 ? null : _d_getTLV(handler);
	}

	public byte[] getV() {
		return _d_getV(handler);
	}

	public byte[] getV(String path) {

		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		return rtn == 0 ? null : _d_getV(handler);
	}

	public long getI() {
		return _d_getI(handler);
	}

	public long getI(String path) {
		// A zero locate result gives 0, as locate itself reports an absent path, instead of reading
		// the node the cursor was on before.
		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		return rtn == 0 ? 0 : _d_getI(handler);
	}

	public Date getTime() {
		return _d_getT(handler);
	}

	public Date getTime(String path) {
		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		return rtn == 0 ? null : _d_getT(handler);
	}

	/**
	 * Wraps the selected node's TLV as an Oid. Any exception while parsing becomes
	 * DecodeException, and a null TLV gives null.
	 */
	public Oid getOID() throws DecodeException {
		try {
			byte[] oidTLV = _d_getTLV(handler);
			if (oidTLV == null) return null;
			return new Oid(oidTLV);
		} catch (Exception ex) {
			throw new DecodeException("OID format error");
		}
	}

	public Oid getOID(String path) throws DecodeException {
		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		if (rtn == 0) return null;
		try {
			byte[] oidTLV = _d_getTLV(handler);
			if (oidTLV == null) return null;
			return new Oid(oidTLV);
		} catch (Exception ex) {
			throw new DecodeException("OID format error");
		}
	}

	public long[] getL() {
		return _d_getL(handler);
	}

	public long[] getL(String path) {
		long rtn = _d_locate(handler, (path == null ? null : path.getBytes()));
		return rtn == 0 ? null : _d_getL(handler);
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Destructor.
	 *
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		// Frees the native handle when the object is collected; no other method here releases it.
		if (handler != 0) {
			_d_free(handler);
		}
	}

	public static void main(String[] args) {
		testDecode();
	}

	/**
	 * 解析CRL
	 */
	public static void testDecode2() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream("d:/pki/cert/MOEACA.crl");
			byte[] buf = new byte[4 * 1024];
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			ASN1DecodeUtil d = new ASN1DecodeUtil("CRL", baos.toByteArray());
			int count = d.locate("//CRLEntry");
			for (int i = 0; i < count; i++) {
				//在TLV值域中解析L
				long[] lens = d.getL();
				int loc0 = d.locate(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the tree with values[0] as the root. When a node's flag at parents[level-1] is 1, the
	 * previous node becomes the parent candidate; otherwise the candidate from the step before is
	 * reused. The first child must carry the flag, because pnode starts as null.
	 */
	public DecASN1Value getR() {
		DecASN1Value[] values = getS(handler);
		DecASN1Value root = values[0];
		//组装成树
		DecASN1Value pnode = null;
		for (int i = 1; i < values.length; i++) {
			DecASN1Value node = values[i];
			//如果是分枝就取上一个
			if (node.parents[node.level - 1] == 1) {
				pnode = values[i - 1];
			}
			// Climbs pnode.level - node.level + 1 times to reach level node.level - 1. Example: a
			// level-3 node with the flag after a level-2 node gives steps -1, so there is no
			// climb. A following level-2 node without the flag starts from that level-2 candidate,
			// so steps is 0 and it climbs once to the level-1 parent.
			int steps = pnode.level - node.level;
			for (; steps >= 0; steps--) {
				pnode = pnode.parent;
			}
			node.parent = pnode;
			pnode.nodes.add(node);
		}
		return values[0];
	}

	public static void testDecode() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis =
					new FileInputStream("d:/pki/cert/user.cer");
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			ASN1DecodeUtil d = new ASN1DecodeUtil("Certificate", baos.toByteArray());
			d.getR();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private native long _d_init(byte[] tablename, byte[] data);

	private native void _d_free(long handler);

	private native long _d_locate(long handler, byte[] path);

	private native java.util.Date _d_getT(long handler);

	private native long _d_getI(long handler);

	private native byte[] _d_getV(long handler);

	private native byte[] _d_getTLV(long handler);

	private native long[] _d_getL(long handler);

	/**
	 * Returns the decoded nodes as a flat array; getR takes index 0 as the root and links each
	 * later node to earlier ones.
	 */
	private native DecASN1Value[] getS(long handler);
}
