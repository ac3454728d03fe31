/*
 * Holds an object identifier both as DER bytes and as dotted text. Built from DER, it derives the
 * text itself; built from text, it gets the DER from JGSS and keeps the given string unchanged.
 * equals compares DER bytes while equalsWith compares text.
 */
package com.norvolix.pki.core;

import com.norvolix.pki.util.Hex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * OID值类<p>
 */
public class Oid extends ASN1Value {
	String oidString;

	/**
	 * Expects a full TLV with a one-byte length, because oid2String starts reading content at
	 * index 2.
	 */
	public Oid(byte[] data) {
		super(data);
		oidString = oid2String(this.der);
	}

	public Oid(String oid) throws Exception {
		oidString = oid;
		try {
			der = (new org.ietf.jgss.Oid(oid)).getDER();
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}

	public String toString() {
		return oidString;
	}

	/**
	 * The first content byte splits into value/40 and value%40, so 0x55 gives 2.5. Each later arc
	 * is built from 7-bit groups, where a set high bit means more bytes follow: 0x81 0x01 gives
	 * (1<<7)|1 = 129.
	 */
	private String oid2String(byte[] oidDer) {
		//对二级oid起始字节进行分解40和剩余数字

		StringBuffer oid = new StringBuffer();
		//显示一级oid
		oid.append(oidDer[2] / 40);
		//显示二级oid
		oid.append(".").append(oidDer[2] % 40);

		byte b = 0;

		//Oid开始解析
		for (int p = 3; p < oidDer.length; ) {
			// Reset for each arc; it is a long so that arcs wider than 32 bits still fit.
			long third = 0l;
			while (((b = oidDer[p++])) < 0) {
				third = third << 7;
				third |= (b & 0x7f);
			}
			third = third << 7;
			third |= (b & 0x7f);
			oid.append(".").append(third);
		}
		return oid.toString();
	}

	private byte[] string2Der(String oid) throws Exception {
		//判断格式
		Pattern pattern = Pattern.compile("[0-2]\\.\\d+\\.\\d+(\\.\\d+)+");
		boolean valid = pattern.matcher(oid).matches();
		if (!valid) {
			throw new Exception("OID format error:" + oid);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		String[] s = oid.split("\\.");
		byte[] buffer1 = new byte[1];
		// 第一个和第二个比较特殊
		buffer1[0] = ((byte) (Integer.parseInt(s[0]) * 40 + Integer
				.parseInt(s[1])));
		buffer.write(buffer1);
		for (int i = 2; i < s.length; i++) {
			int sec = Integer.parseInt(s[i]);
			if ((sec >> 7) > 0) {
				buffer1[0] = (byte) sec;
				buffer.write(buffer1);
			} else {
				buffer.write(new byte[]{(byte) ((sec >> 7) | 0x80)});
				buffer.write(new byte[]{(byte) (sec & 0x7F)});
			}
		}
		int tmpBufSize = buffer.size();
		int len = (int) (Math.ceil(Math.log(tmpBufSize) / Math.log(128)));
		byte[] rtn = new byte[tmpBufSize + len + 1];
		rtn[0] = 0x06;
		for (int i = len; i >= 1; i--) {
			rtn[i] = (byte) (tmpBufSize & 0x7F);
			tmpBufSize >>= 7;
		}
		System.out.println();
		//              .09.2A.86.48.86.F7.0D.01.01.05
		System.arraycopy(buffer.toByteArray(), 0, rtn, len + 1, buffer.size());
		return rtn;
	}

	/**
	 * Compares dotted text, so a null argument throws NullPointerException.
	 */
	public boolean equalsWith(String oid) {
		return oid.equals(this.oidString);
	}

	/**
	 * Equal DER bytes count as equal, regardless of how the stored text was written.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Oid)) {
			return false;
		}
		Oid o = (Oid) obj;
		return Arrays.equals(this.der, o.der);
	}

	public static void main(String[] args) {
		try {
			byte[] data = Hex.decode("06092a864886f70d010105");
			Oid oidObj = new Oid(data);
			org.ietf.jgss.Oid jgssOid = new org.ietf.jgss.Oid(Hex.decode("06092a864886f70d010105"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int hashCode() {
		return oidString.hashCode();
	}
}
