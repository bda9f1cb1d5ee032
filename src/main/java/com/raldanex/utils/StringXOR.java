/*
 * Provides two per-character string transforms: XOR against a key reused cyclically, and a
 * case-swapping, digit-mirroring reversal.
 */
package com.raldanex.utils;

public class StringXOR {
	private static final String pKey = "";
	
	public static String ecnode(String input) {

	    StringBuffer output = new StringBuffer(input);
	    int inputLength = input.length(), keyLength = pKey.length(), j = 0;

	    // j cycles through the key, so character i is XORed with key character i modulo the key
	    // length.
	    for (int i = 0; i < inputLength; i++) {
	        if (j >= keyLength) {
	            j = 0;
	        }
	        output.setCharAt(i, (char) (input.charAt(i) ^ pKey.charAt(j)));
	        j++;
	    }

	    return output.toString();
	}
	
	/**
	 * Each digit d becomes 9-d and letter case is swapped, then the string is reversed: "a1B"
	 * becomes "A8b", then "b8A".
	 */
	public static String encodeLite(String input)
	{
		String result = "";
		for (int i = 0; i < input.length(); i++)
		{
			Character simvol = input.charAt(i);
			if (Character.isDigit(simvol))
			{
				result += Integer.toString(9 - Character.getNumericValue(simvol));
			}
			else if (Character.isUpperCase(simvol))
			{
				result += Character.toLowerCase(simvol);
			}
			else
			{
				result += Character.toUpperCase(simvol);
			}
		}
		
		String tmp = "";
		for (int i = result.length() - 1; i >= 0; i--)
		{
			tmp += result.charAt(i);
		}
		
		return tmp;
	}
}
