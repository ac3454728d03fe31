// Stands in for a CUPS printer queue: a job (the pages Java's printing hands over) is turned into
// PostScript by the JDK's own PostScript stream service and piped to the "lp" command on PATH.
package stubs.print;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

class LpPrintService implements PrintService {
    private static final String PS = "application/postscript";
    private static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};

    public String getName() { return "lp"; }

    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            public PrintService getPrintService() { return LpPrintService.this; }
            // Listeners are dropped and no job events are sent, and the job attribute set is null,
            // unlike a javax.print job that reports its attributes and notifies its listeners.
            public PrintJobAttributeSet getAttributes() { return null; }
            public void addPrintJobListener(PrintJobListener l) { }
            public void removePrintJobListener(PrintJobListener l) { }
            public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) { }
            public void removePrintJobAttributeListener(PrintJobAttributeListener l) { }

            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                StreamPrintServiceFactory[] f = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(doc.getDocFlavor(), PS);
                if (f.length == 0) {
                    throw new PrintException("no PostScript output for " + doc.getDocFlavor());
                }
                ByteArrayOutputStream ps = new ByteArrayOutputStream();
                f[0].getPrintService(ps).createPrintJob().print(doc, attributes);
                try {
                    // lp gets no options, so the job goes to lp's default destination and the
                    // request attributes reach only the PostScript conversion.
                    Process lp = new ProcessBuilder("lp").redirectErrorStream(true).start();
                    try (OutputStream in = lp.getOutputStream()) {
                        ps.writeTo(in);
                    }
                    String answer = new String(lp.getInputStream().readAllBytes());
                    if (lp.waitFor() != 0) {
                        throw new PrintException("lp: " + answer.trim());
                    }
                } catch (PrintException e) {
                    throw e;
                } catch (Exception e) {
                    throw new PrintException(e);
                }
            }
        };
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) { }
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) { }

    public PrintServiceAttributeSet getAttributes() {
        HashPrintServiceAttributeSet a = new HashPrintServiceAttributeSet();
        a.add(new PrinterName(getName(), null));
        a.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        return a;
    }

    @SuppressWarnings("unchecked")
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return (T) getAttributes().get(category);
    }

    public DocFlavor[] getSupportedDocFlavors() { return FLAVORS.clone(); }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        for (DocFlavor d : FLAVORS) {
            if (d.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return null; }
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return false; }
    /**
     * Every category is declared unsupported and every passed attribute is returned as
     * unsupported, where the PrintService interface returns null when all are supported.
     */
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return attributes; }
    public ServiceUIFactory getServiceUIFactory() { return null; }
}
