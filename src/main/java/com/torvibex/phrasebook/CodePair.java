/*
 * Holds an ordered source and target Language pair, built either from two packed codes or from a
 * code string. Equality compares the two Language references, and the hash is built from their ISO
 * codes.
 */
package com.torvibex.phrasebook;

public final class CodePair
{
	private Language from;
	private Language to;
    
    public CodePair(int fromCode, int toCode)
    {
        from = Language.fromPackedCode(fromCode);
        to = Language.fromPackedCode(toCode);
    }

    /**
     * The length picks the format. Five chars are two ISO codes around a separator, eight are two
     * adjacent 4-char codes, and nine are two 4-char codes around a separator. Any other length
     * leaves both languages null.
     */
    public CodePair(String s)
    {
        if(s.length() == 5)
        {
        	from = Language.fromIsoCode(s.substring(0, 2));
            to = Language.fromIsoCode(s.substring(3, 5));
        }
        else
	        if(s.length() == 8)
	        {
	        	from = Language.fromCode(s.substring(0, 4));
	            to = Language.fromCode(s.substring(4, 8));
	        }
	        else if(s.length() == 9)
	        {
	        	from = Language.fromCode(s.substring(0, 4));
	            to = Language.fromCode(s.substring(5, 9));
	        }
    }

    public final String getCode()
    {
        return from.getEnglishName() + "-" + to.getEnglishName();
    }

    public final Language getFrom()
    {
    	return from;
    }

    public final Language getTo()
    {
    	return to;
    }

    @Override
    public final boolean equals(Object o)
    {
    	if (o instanceof CodePair)
    	{
    		CodePair pair = (CodePair)o;
    	    return pair.from == from && pair.to == to;
    	}
    	else
    	{
    		return false;
    	}
    }

    @Override
    public final int hashCode()
    {
        return (from.getIsoCode() + "-" + to.getIsoCode()).hashCode();
    }

    @Override
    public final String toString()
    {
    	return from.getCode() + "-" + to.getCode();
    }
}
