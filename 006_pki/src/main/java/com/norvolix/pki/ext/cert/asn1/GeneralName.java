/*
 * Models the ASN.1 GeneralName CHOICE used in X.509 names: a single value plus a Type that records
 * which of nine context-tagged alternatives it holds. Values come either from the static factories
 * or from Template.decode. Both go through the private constructor, which maps the tag number to a
 * Type and checks or unwraps the value. encode writes the value under the alternative's tag, and
 * getTag derives that tag from the type, so the type and the value must be set together.
 */
package com.norvolix.pki.ext.cert.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;
import org.mozilla.jss.util.Assert;

public class GeneralName implements ASN1Value {
  
  /**
   * Holds the chosen alternative's value. For a directoryName the constructor strips the EXPLICIT
   * wrapper, so encode and toString can treat this field as a Name.
   */
  ASN1Value gereralName;
  
  /**
   * Maps the context tag number to a Type. For alternatives 4, 6, 7 and 8 it also checks the
   * value's class and throws ClassCastException on a mismatch. Alternatives 0, 1, 2, 3 and 5 take
   * the value without any check.
   */
  private GeneralName(int type, ASN1Value generalName) {
    switch (type) {
    case 0: this.type = Type.OTHER_NAME; break;
    case 1: this.type = Type.RFC822_NAME; break;
    case 2: this.type = Type.DNS_NAME; break;
    case 3: this.type = Type.X400_ADDRESS; break;
    case 4: this.type = Type.DIRECTORY_NAME;
            // directoryName is explicitly tagged, so unwrap the inner Name
            if (generalName instanceof EXPLICIT) {
              // Decoding yields the EXPLICIT [4] wrapper, and its content is the Name. A Name
              // passed in by createForDirectoryName skips this step.
              generalName = ((EXPLICIT)generalName).getContent();
            } else if ( ! (generalName instanceof Name)) {
              throw new ClassCastException("expected Name, but "+
                  generalName.getClass().getName());
            }
            break;
    case 5: this.type = Type.EDI_PARTY_NAME; break;
    case 6: this.type = Type.URI;
            if ( ! (generalName instanceof IA5String) ) {
              throw new ClassCastException("expected IA5String, but "+
                  generalName.getClass().getName());
            }
            break;
    case 7: this.type = Type.IP_ADDRESS;
            if ( ! (generalName instanceof OCTET_STRING)) {
              throw new ClassCastException("expected OCTET_STRING, but "+
                  generalName.getClass().getName());
            }
            break;
    case 8: this.type = Type.REGISTERED_ID;
            if ( ! (generalName instanceof OBJECT_IDENTIFIER)) {
              throw new ClassCastException("expected OBJECT_IDENTIFIER, but "+
                  generalName.getClass().getName());
            }
            break;
    }
    gereralName = generalName;
  }

  public static GeneralName createForRFC822Name(IA5String name) {
    return new GeneralName(1, name);
  }

  public static GeneralName createForDNSName(IA5String name) {
    return new GeneralName(2, name);
  }
  
  public static GeneralName createForDirectoryName(Name name) {
    return new GeneralName(4, name);
  }
  
  public static GeneralName createForURI(IA5String name) {
    return new GeneralName(6, name);
  }
  
  public static GeneralName createForIPAddress(OCTET_STRING name) {
    return new GeneralName(7, name);
  }
  
  public static GeneralName createForRegisteredId(OBJECT_IDENTIFIER name) {
    return new GeneralName(8, name);
  }
  
  /**
   * Identifies the alternative. equals compares only the tag number, and because the nine
   * instances are shared, getTag can compare them with ==.
   */
  public static class Type {
    int type;
    private Type(int type) {
      this.type = type;
    }
    
    static Type OTHER_NAME = new Type(0);
    static Type RFC822_NAME = new Type(1);
    static Type DNS_NAME = new Type(2);
    static Type X400_ADDRESS = new Type(3);
    static Type DIRECTORY_NAME = new Type(4);
    static Type EDI_PARTY_NAME = new Type(5);
    static Type URI = new Type(6);
    static Type IP_ADDRESS = new Type(7);
    static Type REGISTERED_ID = new Type(8);
    
    public String toString() {
      return "[type="+type+"]";
    }
    
    public boolean equals(Object obj) {
      if (!(obj instanceof Type)) {
        return false;
      }
      Type t = (Type)obj;
      return type == t.type;
    }
  }
  public static Type OTHER_NAME = Type.OTHER_NAME;
  public static Type RFC822_NAME = Type.RFC822_NAME;
  public static Type DNS_NAME = Type.DNS_NAME;
  public static Type X400_ADDRESS = Type.X400_ADDRESS;
  public static Type DIRECTORY_NAME = Type.DIRECTORY_NAME;
  public static Type EDI_PARTY_NAME = Type.EDI_PARTY_NAME;
  public static Type URI = Type.URI;
  public static Type IP_ADDRESS = Type.IP_ADDRESS;
  public static Type REGISTERED_ID = Type.REGISTERED_ID;
  
  private Type type;
  
  public GeneralName() { }
  
  private static final Template templateInstance =
    new Template();

  /**
   * Returns the context tag whose number matches the Type, so URI gives tag 6. Any type not
   * matched by the first eight branches reaches the last branch, where the assertion expects
   * REGISTERED_ID.
   */
  public Tag getTag() {
    if (type == OTHER_NAME)
      return Tag.get(0);
    else if (type == RFC822_NAME)
      return Tag.get(1);
    else if (type == DNS_NAME)
      return Tag.get(2);
    else if(type == X400_ADDRESS)
      return Tag.get(3);
    else if(type == DIRECTORY_NAME)
      return Tag.get(4);
    else if(type == EDI_PARTY_NAME)
      return Tag.get(5);
    else if(type == URI)
      return Tag.get(6);
    else if(type == IP_ADDRESS)
      return Tag.get(7);
    else {
        Assert._assert(type == REGISTERED_ID);
        return Tag.get(8);
    }
  }
  
  public Type getType() {
    return type;
  }
 
  public void encode(OutputStream ostream) throws IOException {
    // The held value is written under its alternative's tag in place of its own tag. A URI, for
    // example, goes out with tag 6 instead of the IA5String tag. A directoryName (a CHOICE) is
    // wrapped in its explicit [4], as the template reads it.
    if (type == DIRECTORY_NAME)
      new EXPLICIT(getTag(), gereralName).encode(ostream);
    else
      gereralName.encode(getTag(), ostream);
  }

  public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
    // A CHOICE is always encoded with the tag of its chosen alternative, so an outer implicit tag
    // has no place and is ignored.
    encode(ostream);
  }

  
  public static Template getTemplate() {
    return templateInstance;
  }

  /**
   * Decodes a GeneralName by trying nine alternatives keyed by context tags 0 to 8. otherName,
   * x400Address and ediPartyName are kept as raw ANY values. Tag [4] is registered as an explicit
   * wrapper around Name, because directoryName is itself a CHOICE and so cannot carry an implicit
   * tag.
   */
  public static class Template implements ASN1Template {
    private CHOICE.Template choicet = new CHOICE.Template();

    public Template() {
      choicet.addElement(Tag.get(0), ANY.getTemplate());
      choicet.addElement(Tag.get(1), IA5String.getTemplate());
      choicet.addElement(Tag.get(2), IA5String.getTemplate());
      choicet.addElement(Tag.get(3), ANY.getTemplate());
      choicet.addElement( new EXPLICIT.Template( new Tag(4),
                Name.getTemplate() ) );
      choicet.addElement(Tag.get(5), ANY.getTemplate());
      choicet.addElement(Tag.get(6), IA5String.getTemplate());
      choicet.addElement(Tag.get(7), OCTET_STRING.getTemplate());
      choicet.addElement(Tag.get(8), OBJECT_IDENTIFIER.getTemplate());
    }

    public boolean tagMatch(Tag tag) {
      return choicet.tagMatch(tag);
    }

    public ASN1Value decode(InputStream istream)
      throws InvalidBERException, IOException
    {
        // The CHOICE picks the alternative whose tag matches the input, and that tag number is
        // passed to the constructor. For example, an input tagged [7] becomes an IP_ADDRESS that
        // holds the OCTET_STRING.
        CHOICE choice = (CHOICE)choicet.decode(istream);
        Tag chosen = choice.getTag();
        int tagnum = (int)chosen.getNum();

        return new GeneralName(tagnum, choice.getValue());
    }

    /**
     * As with encode, a CHOICE has no implicit tag of its own, so the given tag is ignored.
     */
    public ASN1Value decode(Tag implicitTag, InputStream istream)
      throws InvalidBERException, IOException
    {
        return decode(istream);
    }
  }
  
  public ASN1Value getValue() {
    return gereralName;
  }
  
  /**
   * A directoryName is rendered in RFC 1485 string form, and if that fails for any reason the
   * value's own toString is used instead. Other types print their value, or "null" when no value
   * is set.
   */
  public String toString() {
    if (type.equals(Type.DIRECTORY_NAME)) {
      try {
        return ((Name) gereralName).getRFC1485();
      } catch (Exception ex) {
        return gereralName.toString();
      }
    }
    return gereralName == null ? "null" : gereralName.toString();
  }
  
  public static void main(String [] args) {
  }
}
