/*
 * Reads a tab-separated file at a fixed local path with the default format and all three flags
 * set, printing every key and value of each tuple until nextTuple returns null.
 */
package evsazo.common.preproc;

import java.io.File;
import java.util.Map;

public class Test {
    public static void main( String[] arg ) throws Exception {
        InFile i = new InFile( new File( "c:\\temp\\test.tab" ),
                               FileFormat.defaultFileFormat(),
                               true,
                               true,
                               true );
        Map<String,String> t = null;
        while( (t = i.nextTuple()) != null ) {
            for( String s : t.keySet() ) {
                System.out.println(s+" --> "+t.get(s));
            }
        }
    }
}
