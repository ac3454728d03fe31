/*
 * Converts a text string into a sequence of XML data elements. Runs of ordinary characters become
 * escaped txt elements. Each character code from 0xE000 to 0xF849 becomes an img element whose
 * file attribute is a URL built from the server, port, path, hex code, font size and colour. The
 * constructor fixes the constant URL pieces, and Start walks the text and calls the Merge helpers
 * for each piece.
 */
package m.q.common.util;

public class TranEUDC4XSL {
	
    private String m_ttf;
    private String m_codepage;
    private String m_tag;
    private String m_normal;
    private String m_attr;
    private String m_url ;
    
    /**
     * Font size table indexed by VerifyFontSize; each entry serves both as the size code in the
     * URL and as the img height and width.
     */
    private int m_size[] = {0x08,0x0a,0x0c,0x0e,0x12,0x18,0x24};
    
    public TranEUDC4XSL() {
        m_url = "http://";
        m_ttf = "2";
        m_codepage = "0";
        m_tag = "100";
        m_normal = "4";
        m_attr = ".GIF";
    }
    
    /**
     * comma marks the start of the current run of ordinary characters, or -1 when no run is open;
     * empty content returns an empty string.
     */
    public String Start(String server, int port, String xsl_path, int FontColor, int FontSize,String content){
    
        StringBuffer buf = new StringBuffer();
        int i,comma;
        int len = content.length();
        boolean be_wref = false;
        String wstr = new String();
        
        for( i=0, comma = -1 ; i < len ; i++ ){
        
            char ch0 = content.charAt(i);
            
            int UniCode  =  (int)ch0 & 0xffff;
            
            // user-defined characters are emitted as image references, other text as txt data
            if( (UniCode >= 0xe000) && ( UniCode <= 0xf849)){
            
                // A pending text run is emitted before the image so order is kept: "a", U+E001,
                // "b" gives txt "a", img, txt "b".
                if( comma >= 0 ){
                	
                    wstr = MergeEmtTxt(content.substring(comma,i));
                    
                    buf.append(wstr);
                    
                    comma = -1;
                }
                
                String szUniCode = Integer.toHexString(UniCode);
                
                wstr = MergeEUDCUrl(server, port, xsl_path, szUniCode,FontColor, FontSize);
                
                wstr = MergeEmtImg(FontSize,wstr);
                
                buf.append(wstr);
                
            }else{
            
                if( comma < 0 ){
                
                    comma = i;
                }
                
                // The final run is flushed only when the last character is ordinary, since a
                // trailing image already closed any run.
                if( i == len - 1 ){
                
                    wstr = MergeEmtTxt(content.substring(comma));
                    buf.append(wstr);
                    comma = -1;
                }
            }
        }
        return new String(buf);
    }
    private String MergeEmtImg(int FontSize,String url)
    {
        int height;
        int width;
        
        height = FontSz2WiHe(FontSize);
        width = FontSz2WiHe(FontSize);
        
        // Height and width are always equal; FontSize 3 gives he="12" wi="12" from table entry
        // 0x0c.
        StringBuffer stringbuffer = new StringBuffer("<data type=\"img\" he=\"");
        stringbuffer.append(height);
        stringbuffer.append("\" wi=\"");
        stringbuffer.append(width);
        stringbuffer.append("\" file=\"");
        stringbuffer.append(url);
        stringbuffer.append("\"/>");
        return new String(stringbuffer);
    }
    private String MergeEmtTxt(String txt)
    {
        // Only <, > and & are escaped, which is enough for element text.
        StringBuffer stringbuffer = new StringBuffer("<data type=\"txt\">");
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c == '<')
                stringbuffer.append("&lt;");
            else if (c == '>')
                stringbuffer.append("&gt;");
            else if (c == '&')
                stringbuffer.append("&amp;");
            else
                stringbuffer.append(c);
        }
        stringbuffer.append("</data>");
        return new String(stringbuffer);
    }
    /**
     * Example: server "h", port 80, path "x", code "e001", colour 0xFF0000, size 3 yields the
     * scheme prefix followed by "h:80/x/100E001200CFF00004.GIF".
     */
    private String MergeEUDCUrl(String server,int port,String xsl_path, String euyNumber, int FontColor, int FontSize)
    {
        StringBuffer stringbuffer = new StringBuffer();
        
        String szFontColorCode = MergeFontColorCode(FontColor);
        String szFontSize = MergeFontSize(FontSize);
                
        stringbuffer.append(m_url);
        stringbuffer.append(server);
        stringbuffer.append(":");
        stringbuffer.append(String.valueOf(port));
        stringbuffer.append("/");
        stringbuffer.append(xsl_path);
        stringbuffer.append("/");
        stringbuffer.append(m_tag);
        stringbuffer.append(euyNumber.toUpperCase());
        stringbuffer.append(m_ttf);
        stringbuffer.append(m_codepage);
        stringbuffer.append(szFontSize);
        stringbuffer.append(szFontColorCode);
        stringbuffer.append(m_normal);
        stringbuffer.append(m_attr);
        
        return new String(stringbuffer);
    }
    private String MergeFontColorCode(int color)
    {
        String szColor = Integer.toHexString(color);
        szColor = szColor.toUpperCase();
        
        // Left-pads with zeros to six hex digits, so 0xFF gives "0000FF"; a negative or larger
        // colour gives more than six digits and the loop runs zero times.
        if( szColor.length() != 6 )
        {
        
            StringBuffer buffer = new StringBuffer();
            int len = 6 - szColor.length();
            
            for(int i=0;i<len;i++)
                buffer.append("0");
                
            buffer.append(szColor);
            szColor = new String(buffer);
        }
        return szColor;
    }
    private int VerifyFontSize(int ch)
    {
        // Turns the 1-based size into an index clamped to 0..6: 1 maps to 0, 0 or less to 0, 8 or
        // more to 6.
        --ch;
        if( ch < 0 )
            return 0;
        if( ch > 6 )
            return 6;
        else
            return ch;
    }
    private String MergeFontSize(int FontSize)
    {
        StringBuffer buf = new StringBuffer();

        String szWh = Integer.toHexString(m_size[VerifyFontSize(FontSize)]);
        szWh = szWh.toUpperCase();
        
        // Pads to two hex digits, so 0x08 becomes "08" and 0x24 stays "24".
        if(szWh.length() <2)
            buf.append("0");
            
        buf.append(szWh);
        return new String(buf);
    }
    private int FontSz2WiHe(int FontSize)
    {
        return m_size[VerifyFontSize(FontSize)];
    }

}
