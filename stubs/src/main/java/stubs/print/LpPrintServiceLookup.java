// Stands in for the system's printer list (CUPS), which Java asks through javax.print when the
// client prints (Jasper's print dialog): it offers one printer, "lp", whose jobs go to the lp command.
package stubs.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class LpPrintServiceLookup extends PrintServiceLookup {
    private static final PrintService LP = new LpPrintService();

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return (flavor == null || LP.isDocFlavorSupported(flavor)) && (attributes == null || attributes.isEmpty())
                ? new PrintService[] {LP} : new PrintService[0];
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] {LP};
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return LP;
    }
}
