/*
 * Supplies the English text that AresPKIException attaches to native error codes, as a
 * ListResourceBundle that ResourceBundle.getBundle loads by this class's fully qualified name.
 * AresPKIException turns its nonzero numeric code into an uppercase hexadecimal string and looks
 * that string up here. A hit adds the text to getMessage and getDescription. A miss raises
 * MissingResourceException, which both methods catch and answer with the code alone. Keys are
 * exact strings, and the table holds no other logic.
 */
package com.norvolix.pki;

import java.util.ListResourceBundle;

/**
 * The class name and package must stay equal to the base name passed to getBundle in
 * AresPKIException, because the bundle is found by that name. A locale-specific bundle would be a
 * class of the same name with a locale suffix, which getBundle tries before falling back to this
 * one.
 */
public class ExceptionMessageBundle extends ListResourceBundle {

    /**
     * ListResourceBundle calls getContents when it first needs a key and builds its own lookup map
     * from the pairs. Each row's first element must therefore be a String key and its second the
     * message object.
     */
    public Object[][] getContents(){
        // Row order does not affect lookup, since entries are matched by key string. If two rows
        // shared a key, the later row would win, because ListResourceBundle fills its map in array
        // order.
        return contents;
    }
    
    /**
     * Keys must match what Long.toHexString(code).toUpperCase() produces: uppercase hex digits
     * with no 0x prefix and no leading zeros. For code 0xB000000A the lookup string is "B000000A",
     * which finds the "Error data." row. A code such as 0xB000002A has no row, so the message
     * shows only "0x" plus that string. A code below 0x10000000 is looked up with fewer than eight
     * digits, so a key written with leading zeros would never match. Letters must be uppercase, as
     * in "B4AAAAAA", because the looked-up string always is.
     */
    static final Object[][] contents = {
       { "D8000000", "program error, maybe cause by source code been modified"},
       { "D4000000", "cannot allocate buffer"},
       { "D2000000", "input/output file invalid"},
       { "D1000000", "an unexpected data input"},
       { "D0800000", "you should defind the MAX_LEVEL larger"},
       { "D0400000", "not an ASN.1 data"},
       { "D0200000", "incomplete ASN.1 data"},
       { "D0100000", "no parsed ASN.1 syntax table available"},
       { "D0080000", "user buffer for output too small"},
       { "D0040000", "cannot find the specified data in the inputted ASN.1 data"},
       { "D0020000", "incorrect ASN.1 data length"},
       { "D0010000", "incorrect ASN.1 data tag"},
       { "D0008000", "incorrect ASN.1 data structure"},
       { "D0004000", "an unexpected data during encoding"},
       { "D0002000", "cannot find the specified field during inputting encoding datas"},
       { "D0001000", "class not specified for an ANY type field"},

       { "90000001", "AresCrypto error,function failed."},
       { "90000002", "AresCrypto error,function not support."},
       { "90000003", "AresCrypto error,params."},
       { "90000004", "AresCrypto error,key size."},
       { "90000005", "AresCrypto error,key type not support."},
       { "90000006", "AresCrypto error,mechanism not support."},
       { "90000007", "AresCrypto error,gen key pair failed."},
       { "90000008", "AresCrypto error,buffer too small."},

       { "90000101", "Software crypto error,something wrong."},
       { "90000102", "Software crypto error,cannot allocate buffer."},
       { "90000103", "Software crypto error,bad arguments."},
       { "90000104", "Software crypto error,an unexpected data input, out of range or invalid format."},
       { "90000105", "Software crypto error,an error from the function pointer user inputted."},
       { "90000106", "Software crypto error,user buffer for output too small."},
       { "90000107", "Software crypto error,file I/O error."},

       { "90000201", "Software crypto error,not an available algorithm ID."},
       { "90000202", "Software crypto error,not an acceptable algorithm ID."},
       { "90000203", "Software crypto error,context of crypto-session already finalized."},
       { "90000204", "Software crypto error,cannot find a sufficient random number for algorithm."},
       { "90000205", "Software crypto error,crypto-algorithm verify failed."},

       { "90000301", "Software crypto error,try to divide by 0."},
       { "90000302", "Software crypto error,infinity value as result."},
       { "90000303", "Software crypto error,no root exist."},
       { "90000304", "Software crypto error,imaginary number as return value."},
       { "90000305", "Software crypto error,argument expecting prime."},
       { "90000306", "Software crypto error,values not coprime to each other."},
       { "90000307", "Software crypto error,probability test exceed the max."},

       { "B2000001", "Encrypt key type not support" },
       { "B2000002", "Encrypt mechanism not support" },

       { "F0000000", "PKCS#12 password wrong"},

       { "A1000001", "ASN1 error inputder"},
       { "A1000002", "ASN1 error,pkcs12 wrong password"},
       { "A0000000", "ASN1 error,decbitstr"},
       { "A0000001", "ASN1 error,bitstrdata"},
       { "A0000002", "ASN1 error,nulldata"},
       { "A0000003", "ASN1 error,extension noncritical"},
       { "A0000004", "ASN1 error,data notfound"},
       { "A0000005", "ASN1 error,extension critical" },
       { "A0000006", "ASN1 error,not support" },
       { "A0000007", "ASN1 error,keyusageid unknow" },
       { "A0000008", "ASN1 error,keyusageid off" },
       { "A0000009", "ASN1 error,stringtype unknow" },
       { "A0000010", "ASN1 error,reason flags unknow" },
       { "A0000011", "ASN1 error,reason flags off" },
       { "A0000012", "ASN1 error,nullptr" },
       { "A0000013", "ASN1 error,typeunknow" },
       { "A0000014", "ASN1 error,create output file failed" },
       { "A0000015", "ASN1 error,parameters failed" },
       { "A0000016", "ASN1 error keyoid not support" },

       { "B0000100", "User already logged in."},

       { "B0000000", "Error asn1parser init." },
       { "B0000001", "Error token init." },
       { "B0000002", "Error buffer not enough."},
       { "B0000003", "Error timetag."},
       { "B0000004", "Error not open."},
       { "B0000005", "Error out of date."},
       { "B0000006", "Error issuer name."},
       { "B0000007", "Error hashname."},
       { "B0000008", "Error keygen."},
       { "B0000009", "Error keytype."},
       { "B000000A", "Error data."},
       { "B000000B", "Error encode."},
       { "B000000C", "Error not found."},
       { "B000000D", "Error passwd."},
       { "B0000011", "Error null buffer."},
       { "B0000012", "Error already exist."},
       { "B0000013", "Mechanism invalid."},
       { "B0000014", "Error outof4bits."},
       { "B0000015", "Decode name to dn error."},
       { "B0000016", "Wrong pfx password."},
       { "B0000017", "Cannot find cert."},
       { "B0000018", "Cannot find public key."},
       { "B0000019", "Cannot find private key."},
       { "B000001A", "Cannot extract private key."},
       { "B000001B", "Cannot find cert key."},
       { "B000001C", "Import pfx failed."},
       { "B000001D", "Export pfx failed."},
       { "B000001E", "Encode cert request failed."},
       { "B000001F", "Error input der."},
       { "B0000020", "Cannot extract signer private key."},
       { "B0000021", "Error extract validity."},
       { "B0000022", "Error date length."},
       { "B0000023", "Error set2time t."},
       { "B0000024", "Error validity."},
       { "B0000025", "Time not available."},
       { "B0000026", "Issuer validity expired."},
       { "B0000027", "Error signature invalid."},
       { "B0000028", "Validity invalid."},
       { "B0000029", "Validity expired."},
       { "B0000031", "Error sign."},
       { "B0000032", "Error verify."},
       { "B0000033", "Error encrypt."},
       { "B0000034", "Error encrypt by rsa."},
       { "B0000035", "Error decrypt."},
       { "B0000036", "Error decrypt by rsa."},
       { "B0000037", "Error digest."},
       { "B0000038", "Error notsupport."},
       { "B0000039", "Error generate secret key."},
       { "B000003A", "Error get secret key params."},
       { "B000003B", "Error null secret key."},
       
       { "B1000001", "Error certificate not found."},
       { "B1000002", "Error invalid pkcs7 type."},
       { "B1000003", "Error no recipients info params."},
       { "B1000004", "Error recipient info not found."},
       { "B1000005", "Error decode certificate."},
       { "B1000006", "Error decode certificateinfo."},
       { "B1000007", "Error decode subject."},
       { "B1000008", "Error decode issuer."},
       { "B1000009", "Error decode public key."},
       { "B100000A", "Error decode signature alg."},
       { "B100000B", "Error decode signature."},
       { "B100000C", "Error wrong issuer certificate."},
       { "B100000D", "Error certificate keyusage."},
       
       { "B3000001", "Error decode p7data"},
       { "B3000002", "Error decode data"},
       { "B3000003", "Error decode signeddata"},
       { "B3000004", "Error decode envelopeddata"},
       { "B3000005", "Error decode encrypteddata"},
       { "B3000006", "Error decode digesteddata"},
       { "B3000007", "Error pfx data"},
       { "B3000008", "Error get pfx user privatekey"},
       { "B3000009", "Error get pfx user certificate"},
       { "B300000A", "Error duplicate signer"},
       { "B300000B", "Error signer not found"},
       
       { "B4AAAAAA", "Iinvalied licence"},
       { "B4AAAAAB", "Out of expire"},
       
       { "C0000001", "CAPI error,cert key not exportable."},
       { "C0000002", "CAPI error,cannot exportkey."},
       { "C0000003", "CAPI error,cert acquire failed."},
       { "C0000004", "CAPI error,cert store open failed."},
       { "C1000014", "Error nullptr."},
       { "C1000015", "Error tag."}       
    };
}
