/*
 * Splits the characters of a CharacterSource into fields with a table-driven state machine,
 * returning one field per nextField call. Each table entry is indexed by current state and
 * character class and holds a new state, two actions and a record-end flag. The joinseps flag
 * picks a table with an extra state that merges runs of field separators, and stripquotes decides
 * whether quote characters are kept in the field. Callers read fields until isEOR reports the end
 * of a record, and nextField returns null once the input is exhausted.
 */
package evsazo.common.preproc;

/**
 * The automaton contains the scan procedure that
 * splits a byte stream into fields, records (lines).
 * The entire file is denoted by EOF.
 */
public class Automaton {

    // alphabet is the set of char classes defined in FileFormat.
    // character itself are encapsulated in a CharacterSource.
    
// states and actions
    protected int[][][] transitions;
    
    public static final int S_0 = 0;
    public static final int S_QUOTE = 1;
    public static final int S_JOINSEPS = 2;
    public static final int S_EOF = 3;
    
    /**
     * Actions: A_RET ends the current field, A_PUSH appends the current character, A_UNGET pushes
     * it back so the next read sees it again.
     */
    public static final int A_NOP = 0;
    public static final int A_RET = 1;
    public static final int A_PUSH = 2;
    public static final int A_UNGET = 3;

    /**
     * Values of the F_RECRET column: on an A_RET, R_TRUE marks the returned field as the last of
     * its record.
     */
    public static final int R_NONE = -1;
    public static final int R_FALSE = 0;
    public static final int R_TRUE = 1;

    /**
     * Column indices within one transition entry.
     */
    public static final int F_NEWSTATE = 0;
    public static final int F_OP1 = 1;
    public static final int F_OP2 = 2;
    public static final int F_RECRET = 3;
    
// state
    protected int state = S_0;
    protected CharacterSource source = null;
    /**
     * eor is reset at the start of each nextField call, while eof stays set once reached.
     */
    protected boolean eor = false;
    protected boolean eof = false;
    
    protected boolean joinseps;
    protected boolean stripquotes;
    
    public Automaton(CharacterSource cs, boolean joinseps, boolean stripquotes) {
      System.out.println("joinseps: " + joinseps);
      this.source = cs;
      this.stripquotes = stripquotes;
      this.joinseps = joinseps;
      if (!joinseps) {
        // Without joinseps every field separator ends a field, so a,,b yields a, an empty field,
        // then b; blanks outside quotes are dropped, and inside quotes every character is kept.
        transitions = new int[][][] {
          { // S_0 
            { S_0, A_PUSH, A_NOP, R_NONE }, // C_OTHER
            { S_0, A_RET, A_NOP, R_FALSE }, // C_FIELDSEP
            { S_0, A_RET, A_NOP, R_TRUE }, // C_RECORDSEP
            { S_0, A_NOP, A_NOP, R_NONE }, // C_BLANK
            { S_QUOTE, stripquotes? A_NOP : A_PUSH, A_NOP, R_NONE }, // C_QUOTE
            { S_0, A_RET, A_NOP, R_TRUE }, // C_EOF
          },
          { // S_QUOTE (quoted string)
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_OTHER
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_FIELDSEP
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_RECORDSEP
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_BLANK
            { S_0, stripquotes? A_NOP : A_PUSH, A_NOP, R_NONE }, // C_QUOTE
            { S_0, A_RET, A_NOP, R_TRUE } // C_EOF
          },
        }; 
      } else {
        // With joinseps a field separator moves to S_JOINSEPS without returning, further
        // separators are skipped, and the first other character is pushed back while the field is
        // returned. For example, a,,b reads a, skips both commas, pushes back b and returns a. A
        // record separator after a separator is pushed back too and then ends the record with an
        // empty field, so a,\n yields a, then an empty field with eor set.
        transitions = new int[][][] {
          { // S_0 
            { S_0, A_PUSH, A_NOP, R_NONE }, // C_OTHER
            { S_JOINSEPS, A_NOP, A_NOP, R_NONE }, // C_FIELDSEP
            { S_0, A_RET, A_NOP, R_TRUE }, // C_RECORDSEP
            { S_0, A_NOP, A_NOP, R_NONE }, // C_BLANK
            { S_QUOTE, stripquotes? A_NOP : A_PUSH, A_NOP, R_NONE }, // C_QUOTE
            { S_0, A_RET, A_NOP, R_TRUE }, // C_EOF
          },
          { // S_QUOTE (quoted string)
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_OTHER
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_FIELDSEP
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_RECORDSEP
            { S_QUOTE, A_PUSH, A_NOP, R_NONE }, // C_BLANK
            { S_0, stripquotes? A_NOP : A_PUSH, A_NOP, R_NONE }, // C_QUOTE
            { S_0, A_RET, A_NOP, R_TRUE } // C_EOF
          },
          { // S_JOINSEPS (join adjacent separators)
            { S_0, A_UNGET, A_RET, R_FALSE }, // C_OTHER
            { S_JOINSEPS, A_NOP, A_NOP, R_NONE }, // C_FIELDSEP
            { S_0, A_UNGET, A_RET, R_FALSE }, // C_RECORDSEP
            { S_0, A_UNGET, A_RET, R_FALSE }, // C_BLANK
            { S_0, A_UNGET, A_RET, R_FALSE }, // C_QUOTE
            { S_0, A_UNGET, A_RET, R_FALSE }, // C_EOF
          }
        };
      }
    }

    public boolean isEOR() {
        return eor;
    }

    public boolean isEOF() {
        return eof;
    }

    /**
     * Reads characters until an entry returns; the two actions of each entry run in order, so an
     * A_UNGET in the first slot happens before the A_RET in the second.
     */
    public String nextField() {
        if (eof) {
            return null;
        }
        StringBuffer field = new StringBuffer();
        eor = false;
        int i;
        for (;;) {
            i = source.getChar();
            // End of input ends both the record and the file with whatever has been collected; for
            // input a\n, the call after a returns an empty field with eof set, and the next
            // returns null.
            if (i < 0) { // end of input
                eor = true;
                eof = true;
                return field.toString();
            }
            int cls = source.getChClass();
            for (int j = F_OP1; j <= F_OP2; j++) {
                switch(transitions[state][cls][j]) {
                case A_RET:
                    eor = (transitions[state][cls][F_RECRET] == R_TRUE);
                    // The state must be updated here because the return skips the update at the
                    // bottom of the loop.
                    state = transitions[state][cls][F_NEWSTATE];
                    return field.toString();
                case A_PUSH:
                    field.append((char)i);
                    break;
                case A_UNGET:
                    source.ungetChar();
                    break;
                case A_NOP:
                default:
                    break;
                }
            }
            state = transitions[state][cls][F_NEWSTATE];
        }
    }
    
    public boolean getJoinSeps() {
    	return joinseps;
    }
    
    public boolean getStripQuotes() {
    	return stripquotes;
    }
    
    public CharacterSource getCS() {
      return source;
    }
}
