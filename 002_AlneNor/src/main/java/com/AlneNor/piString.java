/*
 * Plain-text string helpers that scan with indexOf rather than regular expressions, so characters
 * such as '.' or '$' in Find or Delimiter have no special meaning.
 */
package com.AlneNor;

import java.util.ArrayList;

public class piString implements java.io.Serializable{
    /**
     * Replace every occurrence of Find in Source with Replace (plain text, no pattern).
     */
    public static String ReplaceAll(String Source,String Find,String Replace){
        // An empty Find is refused because indexOf("") matches at every position, and the loop
        // below would then never advance.
        if (Source==null || Find==null || Find.length()==0) return Source;
        StringBuffer _Result=new StringBuffer();
        int _iStart=0;
        int _iFound=Source.indexOf(Find);
        while(_iFound != -1){
            _Result.append(Source.substring(_iStart,_iFound)).append(Replace);
            // Resuming after the whole match keeps overlapping hits from being replaced twice:
            // ReplaceAll("aaa","aa","b") gives "ba".
            _iStart=_iFound+Find.length();
            _iFound=Source.indexOf(Find,_iStart);
        }
        _Result.append(Source.substring(_iStart));
        return _Result.toString();
    }
    /**
     * Split Source at every Delimiter (plain text, no pattern); SkipEmpty drops the empty fields.
     */
    public static ArrayList Split(String Source,String Delimiter,boolean SkipEmpty){
        ArrayList _Result=new ArrayList();
        if (Source==null) return _Result;
        int _iStart=0;
        int _iFound=Source.indexOf(Delimiter);
        // With an empty Delimiter the loop never runs, and Source comes back as a single field.
        while(_iFound != -1 && Delimiter.length()>0){
            String _Field=Source.substring(_iStart,_iFound);
            if (!(SkipEmpty && _Field.length()==0)) _Result.add(_Field);
            _iStart=_iFound+Delimiter.length();
            _iFound=Source.indexOf(Delimiter,_iStart);
        }
        // The tail after the last delimiter is always a field, so Split("a,",",",false) yields
        // ["a",""] and SkipEmpty=true yields ["a"].
        String _Field=Source.substring(_iStart);
        if (!(SkipEmpty && _Field.length()==0)) _Result.add(_Field);
        return _Result;
    }
}
