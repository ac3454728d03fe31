/*
 * Encrypts and decrypts files with Triple DES in CBC mode with PKCS5 padding, using a key held in
 * the settings as hex digits and a fixed hex IV. getDesKey and getAlgorithmParameters both turn
 * hex through hexToBytes, and each encrypt or decrypt call inits a fresh Cipher with their
 * results. The methods that rewrite a file first move or copy it to a side file, stream that
 * through a CipherOutputStream or CipherInputStream into the target, and then, in finally, delete
 * the side file or put it back when the original had been moved and the stream did not finish. All
 * moves, copies and deletes go through FileBox.
 */
package tipo.s050.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import tipo.s050.common.exception.S050Exception;

public class DesBox {
    /**
     * Bytes read per pass of each streaming loop.
     */
    private final static int BUFFER_SIZE = 10240;
    private final static String keyAlgorithm = "TripleDES";
    private final static String algorithm = "TripleDES/CBC/PKCS5Padding";
    // 3DES key as 48 hex digits, from the settings
    private final static String password = ConstantLoader.getProperty("tipo.s050.constant.DES.Key");
    /**
     * The 16 hex digits become the 8-byte IV that CBC needs for the 64-bit Triple DES block;
     * encryption and decryption must use the same value.
     */
    private final static String ivString = "C5767CF7B423FD57";

    /**
     * Ends with the separator so file names can be appended directly.
     */
    private static final String tempFileFolder = ConstantLoader.getProperty("tipo.s050.constant.system.TempFolder") + File.separator;
    private static final String tempFileName = tempFileFolder + "temp.zip";

    /**
     * @return SecretKey
     */
    public SecretKey getDesKey() throws S050Exception {
        try {
            byte[] desKeyData = hexToBytes(password);

            // DESedeKeySpec needs at least 24 bytes, so the setting must hold at least 48 hex
            // digits; a shorter key throws here and is wrapped in an S050Exception with an empty
            // message.
            DESedeKeySpec desKeySpec = new DESedeKeySpec(desKeyData);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            return secretKey;
        } catch (Exception e) {
            throw new S050Exception("", e);
        }

    }

    /**
     * @return AlgorithmParameters
     */
    public AlgorithmParameters getAlgorithmParameters() throws S050Exception {
        try {
            AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(hexToBytes(ivString));

            AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(
                    keyAlgorithm);
            // Wrapping the IV in AlgorithmParameters lets Cipher.init receive it in the form that
            // its overload takes.
            algorithmParameters.init(ivParameterSpec);
            return algorithmParameters;
        } catch (Exception e) {
            throw new S050Exception("", e);
        }
    }

    public void encryptFileTo(File file, String toFile) throws S050Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherOutputStream cos = null;
        boolean moved = false;
        boolean done = false;
        try {

            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher is set up before any file is touched, so a key or IV failure throws while
            // moved is still false.
            cipher.init(Cipher.ENCRYPT_MODE, getDesKey(), getAlgorithmParameters());

            // read from a ".temp" copy so the output may replace the source file
            if (file.getAbsolutePath().equals(toFile)) {
                FileBox.moveFile(file.getAbsolutePath(),
                        file.getAbsolutePath() + ".temp");
                moved = true;
            } else {
                FileBox.copyFile(file.getAbsolutePath(),
                        file.getAbsolutePath() + ".temp");
            }
            // Input always comes from the side file, whichever branch made it.
            fis = new FileInputStream(file.getAbsolutePath() + ".temp");
            //create new encrypted file
            fos = new FileOutputStream(toFile);
            cos = new CipherOutputStream(fos, cipher);
            byte[] b = new byte[BUFFER_SIZE];
            int i = fis.read(b);
            while (i != -1) {
                cos.write(b, 0, i);
                i = fis.read(b);
                try {
                    Thread.sleep(2);
                } catch (Exception e) {
                }
            }
            cos.flush();
            // Closing writes the final padded block, so done is set only after the ciphertext is
            // complete.
            cos.close();
            done = true;
        } catch (Exception e) {
            throw new S050Exception("", e);
        } finally {
            try {
                cos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
            // On failure after a move, the partial output is deleted and the untouched side file
            // is moved back. Otherwise the side file is only removed, and in the copy case the
            // source was never changed.
            if (moved && !done) {
                FileBox.deleteFile(file.getAbsolutePath());
                FileBox.moveFile(file.getAbsolutePath() + ".temp", file.getAbsolutePath());
            } else {
                FileBox.deleteFile(file.getAbsolutePath() + ".temp");
            }
        }
    }

    /**
     * @param file
     */
    public void encryptFile(File file) throws S050Exception {
        // Passing the file's own absolute path takes the move branch, so the file is replaced by
        // its ciphertext.
        encryptFileTo(file, file.getAbsolutePath());
    }

    /**
     * @param file
     * @throws S050Exception
     */
    public File decryptImportFile(File file) throws S050Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherInputStream cis = null;
        String importTempFileName = tempFileFolder + file.getName();

        try {

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, getDesKey(), getAlgorithmParameters());
            fis = new FileInputStream(file.getAbsolutePath());
            fos = new FileOutputStream(importTempFileName);
            cis = new CipherInputStream(fis, cipher);
            byte[] b = new byte[BUFFER_SIZE];
            int i = cis.read(b);
            while (i != -1) {
                fos.write(b, 0, i);
                i = cis.read(b);
            }
        } catch (Exception e) {
            throw new S050Exception("", e);
        } finally {
            try {
                cis.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return new File(importTempFileName);
    }

    /**
     * @param file
     */
    public void decryptFile(File file) throws S050Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherInputStream cis = null;
        // A random UUID name keeps this side copy apart from other decrypts that share the temp
        // folder.
        String tempFileName = tempFileFolder + UUID.randomUUID() + ".zip";
        boolean moved = false;
        boolean done = false;
        try {

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, getDesKey(), getAlgorithmParameters());
            // The encrypted file is moved out first so that the plaintext can be written at its
            // original path.
            FileBox.moveFile(file.getAbsolutePath(), tempFileName);
            moved = true;
            fis = new FileInputStream(tempFileName);
            fos = new FileOutputStream(file.getAbsolutePath());
            cis = new CipherInputStream(fis, cipher);
            byte[] b = new byte[BUFFER_SIZE];
            int i = cis.read(b);
            while (i != -1) {
                fos.write(b, 0, i);
                i = cis.read(b);
                try {
                    Thread.sleep(2);
                } catch (Exception e) {
                }
            }
            // Reaching here means the whole stream was read; without it, finally deletes the
            // partial plaintext and moves the encrypted copy back.
            done = true;
        } catch (Exception e) {
            throw new S050Exception("", e);
        } finally {
            try {
                cis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
            if (moved && !done) {
                FileBox.deleteFile(file.getAbsolutePath());
                FileBox.moveFile(tempFileName, file.getAbsolutePath());
            } else {
                FileBox.deleteFile(tempFileName);
            }
        }
    }

    /**
     * Turns each pair of hex digits into one byte, accepting either letter case. For example,
     * "0aFF" gives {0x0A, (byte)0xFF}. With an odd length, the last substring call throws
     * StringIndexOutOfBoundsException.
     */
    public byte[] hexToBytes(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        String str;
        int inte;
        for (int i = 0; i < hexStr.length(); i = i + 2) {
            str = hexStr.substring(i, i + 2);
            inte = Integer.parseInt(str, 16);
            // The cast keeps the low 8 bits, so 255 becomes -1.
            bytes[i / 2] = (byte) inte;
        }
        return bytes;
    }
}
