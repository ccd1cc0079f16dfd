package net.dalvavo.jomt.jview;

import common.Settings;

import com.google.common.base.Strings;

import java.util.Vector;

/**
 * Matches text against a pattern in which '*' matches any run of characters, '?' matches exactly
 * one, and a backslash escapes '*', '?' or '\'. When simple is true, the whole pattern is compared
 * literally.
 */
public class PatternMatcher {
      // normal matching instance vars 
      protected String pattern;   
      protected int patternLength;   
      protected boolean simple;  // match literally, without wildcards 
      protected boolean ignoreCase; 

      // Wildcard matching instance vars 
      protected boolean leadingWildcard;  
      protected boolean trailingWildcard; 
      protected String[] segments; 
      /**
       * Sum of all segment lengths, so a matching region can never be shorter than this. For
       * example, "a*bc?" gives segments "a" and "bc?", so minLength is 4.
       */
      protected int minLength = 0; 

      // marker for single char matches 
      protected static final char singleCharMarker = 0; 
        
      /** 
       *    A MatchRange indicates the beginning and end of a match
       *    within a string. 
       *
       *    Instances are returned from findRange(String, int, int)
       *    when a match is found.
       *
       * @see PatternMatcher#findRange
       */ 

      public static class MatchRange { 
    	  int start;   
    	  int end;   
    	  /**
    	   * Constructs a MatchRange.
    	   * @param start - first index of match, inclusive.
    	   * @param end   - last index of the match, exclusive.
    	   */
    	  public MatchRange(int start, int end) {  
    		  this.start = start;   
    		  this.end = end;   
    	  }   
        
    	  /**
    	   * Get the (inclusive) start of the match range.
    	   * @return the start index of the range.
    	   */
    	  public int getStart() {    
    		  return start;   
    	  }  
    	  /**
    	   * Get the (exclusive) end of the match range.
    	   * @return the end index of the range;
    	   */
    	  public int getEnd() {    
    		  return end;   
    	  }  
      } 
   
      /** 
       * Creates an instance.
       *
       * @param pattern - the pattern to match.
       * @param ignoreCase - if true, matches will ignore case
       * @param simple - if true, '*' and '?' will match literally.
       */

      public PatternMatcher(String pattern, boolean ignoreCase, boolean simple) { 
    	  if (pattern == null) {  
    		  throw new IllegalArgumentException();   
    	  }  
    	  this.ignoreCase = ignoreCase;   
    	  this.simple = simple;   
    	  this.pattern = pattern;   
    	  this.patternLength = pattern.length();   
        
    	  // A simple pattern becomes one literal segment, and its '*' and '?' are never parsed.
    	  if (this.simple) {  
    		  initLiteralPattern();   
    	  } else {  
    		  parseWildcards();   
    	  }  
      } 
   
      /** 
       * Finds the match range of the pattern in the given text.
       *
       * @param text - the string to search in.
       * @param start - the index at which to begin the search.
       * @param end - the index of the first character not to check for a match.  This character is not searched.
       *
       * @return a matchRange which indicates the beginning and end
       *         of the matched text, or null if no match is found.
       */

      public MatchRange findRange( 
    		  String text, 
    		  int start,  
    		  int end) { 
    	  if (text == null) {  
    		  throw new IllegalArgumentException();   
    	  }  
    	  int length = text.length();   
    	  // The search window is clamped to the text. An empty window returns null, even for an
    	  // empty pattern.
    	  if (start < 0) {  
    		  start = 0;   
    	  }  
    	  if (end > length) {  
    		  end = length;   
    	  }  
    	  if (end < 0 || start >= end) {  
    		  return null;   
    	  }  
        
    	  // An empty pattern matches with zero length at the window start.
    	  if (patternLength == 0) {  
    		  return new MatchRange(start, start);   
    	  }   

    	  if (simple) { 
    		  int matchAt = indexOfPattern(text, start, end);   
    		  if (matchAt < 0) {   
    			  return null;    
    		  }   
    		  return new MatchRange(matchAt, matchAt + patternLength);   
    	  }  

    	  int segCount = segments.length;   
    	  // A pattern of only '*' characters covers the whole window.
    	  if (segCount == 0) {    // pattern is all wildcards
    		  return new MatchRange(start, end);  
    	  }  
        
    	  // Each segment is found at its leftmost position after the previous one. The range runs
    	  // from the first segment's start to the last segment's end, and leading or trailing '*'
    	  // never widen it. For example, "*ab*cd" in "xxabyycdzz" gives [2, 8).
    	  int matchStart = -1;   
    	  int matchEnd = start;   
    	  int segNum = 0;         // index of current segment   
    	  /* 
           loop invariants - at top of loop: 
           - segNum is the index of current pattern segment to match.
           - matchEnd is the index to begin the next search, inclusive,
             and the index after last char in the matched text.
           - matchStart is the index of the first matched segment.
           - end is the limiting index of text for the search.
        */   
	      String segment;   
    	  int segOffset;   
    	  while (segNum < segCount && matchEnd < end) {       
    		  segment = segments[segNum];      
    		  segOffset = indexOfWildcard(text, matchEnd, end, segment);      
    		  if (segOffset < 0) {  //  segment didn't match any text        
    			  return null;     
    		  }    
        
    		  if (segNum == 0) {     
    			  matchStart = segOffset;    
    		  }   
        
    		  ++segNum;    
    		  matchEnd = segOffset + segment.length();   
    	  }   

    	  // The window ran out before every segment was found.
    	  if (segNum < segCount) {     
    		  return null;    
    	  }   
    	  return new MatchRange(matchStart, matchEnd);  
      } 

      /** 
       * @return true if the given text matches the text mask
       *
       * @param text the string to check for a match.
       * @return true if the text matches this text mask; 
       *         false if text is null.
       *         
       */
      public boolean matches(String text) { 
    	  // Null text never matches; the other public entry points throw instead.
    	  if (text == null) {  
    		  return false;   
    	  }  
    	  return matchesRegion(text, 0, text.length());  
      } 

      /** 
       * @return true if the given region of text matches the text mask
       *
       * @param aText the string to check for a match.
       * @param begin - the index to begin the search.
       * @param end - the limiting index of text for the search.
       *              
       * @return true if the text matches this text mask.  
       *         
       */
      public boolean matchesRegion( 
    		  String aText, 
    		  int begin,  
    		  int end) { 
    	  if (null == aText) {
    		  throw new IllegalArgumentException();
    	  }
    	  if (begin > end) {  
    		  return false;   
    	  }  

    	  // A literal pattern must cover the region exactly, so "ab" does not match "abc".
    	  if (simple) {  
    		  return ((end - begin) == patternLength) && pattern.regionMatches(ignoreCase, 0, aText, begin, patternLength);   
    	  } 

    	  int segCount = segments.length;   
    	  // An all-'*' pattern accepts any region, empty ones included.
    	  if (segCount == 0 && (leadingWildcard || trailingWildcard)) {  
    		  return true;    
    	  }  
    	  // An empty region matches only an empty pattern, and a non-empty region never matches an
    	  // empty pattern.
    	  if (begin == end) {  
    		  return patternLength == 0;    
    	  }  
    	  if (patternLength == 0) {  
    		  return begin == end;    
    	  }  
        
    	  // optimizations and initialization 
    	  int length = aText.length();   
    	  int matchEnd = begin;    
    	  int matchStart = begin;   

    	  if (begin < 0) {    
    		  matchStart = 0;   
    		  matchEnd = 0;   
    	  }  
    	  if (end > length) {  
    		  end = length;   
    	  }  

    	  // check min size of text vs. pattern     
    	  if ((end - minLength) < 0) {   
    		  return false;   
    	  }  
        
    	  int segNum = 0;           // index of current segment   

    	  String segment = segments[segNum ];   
    	  int segLength = segment.length();   

    	  // check beginning text hook in literal to front of text 
    	  if (!leadingWildcard) {    
    		  if (!matchesAt(aText, matchStart, segment, 0, segLength)) {     
    			  return false;    
    		  }    
    		  ++segNum;    
    		  matchEnd += segLength;   
    	  }  

    	  // check no trailing wildcard and only one segment    
    	  if (segments.length == 1 && !leadingWildcard && !trailingWildcard) {      
    		  return matchEnd == end;   
    	  }  
      
    	  /*      
           * loop invariants - at top of loop: 
           * - segNum is the index of current pattern segment to match.
           * - matchEnd is immediately after the preceding matched segment in text.
           */    
    	  int segOffset;   
    	  // Segments without '?' go through indexOfLiteral, which can use String.indexOf. Segments
    	  // with '?' need the char-by-char scan.
    	  while (segNum < segCount) {       
    		  segment = segments[segNum];      
    		  if (segment.indexOf(singleCharMarker) < 0) {   
    			  segOffset = indexOfLiteral(aText, matchEnd, end, segment);      
    			  if (segOffset < 0) {  //  segment didn't match any text         
    				  return false;    
    			  }    
    		  } else {   
    			  segOffset = indexOfWildcard(aText, matchEnd, end, segment);      

    			  if (segOffset < 0) {  //  segment didn't match any text        
    				  return false;    
    			  }   
    		  }    
        
    		  matchStart = segOffset;      
    		  matchEnd = matchStart + segment.length();      
    		  ++segNum;   
    	  }   
        
    	  // check remaining pattern text hook to end of text 
    	  if (!trailingWildcard) { 
    		  // have I matched to end of text yet?    
    		  if (matchEnd != end) {    
    			  /**       
                   * The last pattern segment has to be anchored to the end
                   * of text, so check the last characters in text with the
                   * last pattern segment.  
                   */ 
    			  int textLength = segment.length();      
    			  // compare pattern segments with aText characters      
    			  return matchesAt(aText, end - textLength, segment, 0, textLength);    
    		  }   
    	  }   
    	  return segNum == segCount;  
      }

      private void initLiteralPattern() {  
    	  segments = new String[1];  
    	  segments[0] = pattern;  
    	  minLength = patternLength;  
      }

      /**
       * Splits the pattern on unescaped '*'. For example, "a\*b*?c" gives segments "a*b" and "?c"
       * (with '?' as NUL), no leading or trailing wildcard, and minLength 5.
       */
      private void parseWildcards() { 
    	  // check beginning with wildcard   
    	  if (pattern.startsWith("*")) { 
    		  leadingWildcard = true;  
    	  }  
    	  // check ending with wildcard except escaped '\*'   
    	  if (pattern.endsWith("*") &&       
    			  (patternLength > 1) && (pattern.charAt(patternLength - 2) != '\\')) {   
    		  trailingWildcard = true;  
    	  }  
    	  Vector vSegments = new Vector();   
    	  int i = 0;    
        
    	  char theChar;    
    	  StringBuffer textSeg = new StringBuffer();    
        
    	  // strip out stars and convert '\*' to '*'
    	  while (i < patternLength) { 
    		  theChar = pattern.charAt(i++); 
    		  switch (theChar) {   
    		  case '*':    
    			  // is this first char of new segment    
    			  if (textSeg.length() > 0) {     
    				  vSegments.addElement(textSeg.toString());      
    				  minLength += textSeg.length();     
    				  textSeg.setLength(0);    
    			  }   
    			  break;   
    		  case '?':    
    			  textSeg.append(singleCharMarker);   
    			  break;   
    		  case '\\':    
    			  // A backslash at the end of the pattern is kept as a literal backslash.
    			  if (i >= patternLength) {     
    				  textSeg.append(theChar);    
    			  } else {     
    				  char nextChar = pattern.charAt(i++); 
    				  switch (nextChar) {     
    				  case '*':      
    				  case '?':      
    				  case '\\':   
    					  textSeg.append(nextChar);     
    					  break;     
    				  // A backslash before any other char is not an escape; both chars stay
    				  // literal.
    				  default:   
    					  textSeg.append(theChar);  // keep backslash    
    					  textSeg.append(nextChar);  // keep next char    
    					  break;     
    				  }    
    			  }    
    			  break;   
    		  default:   
    			  textSeg.append(theChar);   
    			  break;   
    		  }  
    	  }   
        
    	  // get remaining pattern segment 
    	  if (textSeg.length() > 0) { 
    		  vSegments.addElement(textSeg.toString());  
    		  minLength += textSeg.length();  
    	  }  

    	  segments = new String[vSegments.size()];  
    	  vSegments.copyInto(segments); 
      }

      /** 
       * @return the index of text at which the pattern is found.
       *
       * @param text the text in which to search for the pattern.
       * @param start the index at which to begin search, inclusive.
       * @param end the limiting index of text for the search, exclusive.
       * @return the matched offset, or -1 if no match is found.
       */
      protected int indexOfPattern(
    		  String text, 
    		  int start, 
    		  int end) { 
    	  // Last start index at which the whole pattern still fits before end.
    	  int matchEnd = end - patternLength;   
    	  if (!ignoreCase) {   
	          int matchAt = text.indexOf(pattern, start);  
      	      // String.indexOf ignores end, so a hit that would run past end is rejected. Because
      	      // indexOf returns the first hit, no earlier hit can fit either.
      	      if (matchAt == -1 || matchAt > matchEnd) {    
      	    	  return -1;    
      	      }    
      	      return matchAt;                         //--- returns from here  
    	  }  

    	  for (int i = start; i <= matchEnd; i++) { 
    		  if (text.regionMatches(true, i, pattern, 0, patternLength)) {  
    			  return i;    
    		  }  
    	  }  
    	  return -1;  
      }
      
      /** 
       * @return the index of the wildcard pattern, or -1 if no match.
       *
       * @param text the text in which to search for the pattern.
       * @param start the index at which to begin search, inclusive.
       * @param end the limiting index of text for the search, exclusive.
       * @param pattern - the wildcard pattern to search for; 
       *                  a '?' counts as one character.
       * @return the offset of pattern in text, or -1 if no match is found for all
       *         characters in pattern.
       */
      protected int indexOfWildcard( String text, 
    		  int start,  
    		  int end, 
    		  String pattern) { 
    	  int length = pattern.length();   
    	  // Last start index at which the segment still fits before end.
    	  int stopAt = end - length;   
    	  for (int i = start; i <= stopAt; i++) {  
    		  if (matchesAt(text, i, pattern, 0, length)) {   
                  return i;  
    		  }  
    	  }  
    	  return -1;  
      }
    
      /**
       * Compares the given segment with given text for equality.  
       * 
       * @param aText the text to match.
       * @param aOffset the start of text to match (inclusive).
       * @param seg the wildcard pattern segment to match.
       * @param segOffset the start of the segment to match.
       * @param count the number of characters to compare.
       */
      protected boolean matchesAt( 
    		  String aText, 
    		  int aOffset,  
			  String seg,  
			  int segOffset, 
    		  int count) 
      { 
          char textChar;   
    	  char patChar;   
	      // match text until end of buffer or count is tripped 
    	  while (count-- > 0) { 
              textChar = aText.charAt(aOffset++);    
    		  patChar = seg.charAt(segOffset++);        
    		  // The marker is a wildcard only in wildcard mode, so a NUL in a simple pattern is
    		  // compared literally.
    		  if (!simple && patChar == singleCharMarker) {    
    			  continue;    
    		  }    

    		  if (patChar != textChar) {      
    			  // Both upper- and lower-case forms are compared, the same way
    			  // String.regionMatches does when ignoring case.
    			  if (ignoreCase  
    					  && ((Character.toUpperCase(textChar) == Character.toUpperCase(patChar))   
    							  || (Character.toLowerCase(textChar) == Character.toLowerCase(patChar)))) {      
    				  continue;     
    			  }     
    			  return false;    
    		  }   
	      }   
          return true;  
      }

      /** 
       * @return the index of the literal string, or -1 if no match.
       *
       * @param text the text in which to search for the pattern.
       * @param start the index at which to begin search, inclusive.
       * @param end the limiting index of text for the search, exclusive.
       * @param pattern - the pattern to search for.
       */
      protected int indexOfLiteral(
    		  String text, 
    		  int start,
    		  int end,
    		  String pattern) { 
    	  int length = pattern.length();   
    	  // Last start index at which the segment still fits before end.
    	  int stopAt = end - length;   
    	  if (!ignoreCase) {   
    		  int matchAt = text.indexOf(pattern, start);  
    		  if (matchAt == -1 || matchAt > stopAt) {    
    			  return -1;    
    		  }    
    		  return matchAt;                         //--- returns from here  
    	  }  

    	  for (int i = start; i <= stopAt; i++) { 
    		  if (text.regionMatches(true, i, pattern, 0, length)) {  
    			  return i;    
    		  }  
    	  }  
    	  return -1;  
      }

      /**
       * Check if the target string starts with the specified filter pattern, ignoring case.<BR>
       * If the specified pattern starts with uppercase, it is matched case-sensitively as a camel case pattern.
       * 
       * @param target target string 
       * @param filterpattern filter pattern
       * @return true if the target string matches the specified filter pattern
       */
      public static boolean matchesIgnoreCase(String target, String filterpattern) {
    	  String lowerTarget = target.toLowerCase();
    	  String lowerFilterpattern = filterpattern.toLowerCase();
    	  
    	  if (!filterpattern.equals(lowerFilterpattern) && hasUpperCaseInitial(filterpattern) ) {
    		  String camelPattern = toCamelCasePattern(filterpattern);
    		  PatternMatcher patternMatcher = new PatternMatcher(camelPattern, false, false);
    		  return patternMatcher.matches(target);
    	  } else {
    		  lowerFilterpattern += "*";
    		  PatternMatcher patternMatcher = new PatternMatcher(lowerFilterpattern, true, false);
    		  return patternMatcher.matches(lowerTarget);
    	  }
      }
      
      /**
       * Null or empty targets never match. Unlike matchesIgnoreCase, the filter may match anywhere
       * in the target, because a leading '*' is added. The case setting is read on every call.
       */
      public static boolean matchesWithPreference(String target, String filterpattern) {
    	  if (Strings.isNullOrEmpty(target)) return false;
    	  boolean distinguishUpperLower = Settings.current.getBoolean("ui.search_toolbar.distinguish_upper_lower");
    	  String lowerTarget = target.toLowerCase();
    	  String lowerFilterpattern = filterpattern.toLowerCase();

    	  if (distinguishUpperLower) {
    		  if (!filterpattern.equals(lowerFilterpattern) && hasUpperCaseInitial(filterpattern)) {
    			  String camelPattern = toCamelCasePattern(filterpattern);
    			  PatternMatcher patternMatcher = new PatternMatcher('*' + camelPattern, false, false);
    			  return patternMatcher.matches(target);
    		  } else {
    			  PatternMatcher patternMatcher = new PatternMatcher('*' + filterpattern + '*', false, false);;
    			  return patternMatcher.matches(target);
    		  }
    	  } else {
    		  // Both sides are lowered and the matcher also ignores case, so this is a plain
    		  // case-insensitive "contains".
    		  lowerFilterpattern = "*" + lowerFilterpattern + "*";
    		  PatternMatcher patternMatcher = new PatternMatcher(lowerFilterpattern, true, false);
    		  return patternMatcher.matches(lowerTarget);
    	  }
      }
      
      /**
       * Returns true if the target starts with an upper case character
       */
      private static boolean hasUpperCaseInitial(String target) {
		if (target == null || target.length() <= 0) return false;
		String head = target.substring(0, 1);
		// A first char counts as upper case only if toLowerCase changes it, so digits and symbols
		// do not count.
		boolean hasUpperCaseInitial = head.equals(head.toLowerCase()) ? false : true;
		return hasUpperCaseInitial;
	  }
      
      /**
       * Convert the specified filter pattern to the camel case pattern which can be used for the PatternMatcher.
       */
      private static String toCamelCasePattern(String filterpattern) {
    	  String camelPattern="";
    	  int length = filterpattern.length();
    	  boolean previousIsUpper=true;
    	  if(length>1) {
    		  for (int i=0;i < length - 1;i++) {
    			  String tmp = filterpattern.substring(i,i+1);
    			  String loweredTmp = tmp.toLowerCase();
    			  // insert a wildcard between two consecutive upper case characters
    			  if(i !=0 && previousIsUpper && (!tmp.equals(loweredTmp))){
    				  camelPattern += "*";
    			  }
    			  if("*".equals(tmp)) {
    				  camelPattern += tmp;
    			  }else if("?".equals(tmp)) {
    				  camelPattern += tmp;
    			  }else {
    				  camelPattern += tmp;
    			  }
    			  if(tmp.equals(loweredTmp)) {
    				  previousIsUpper=false;
    			  }
    			  else {
    				  previousIsUpper=true;
    			  }
    		  }
    		  String tmp = filterpattern.substring(length-1,length);
    		  String loweredTmp = tmp.toLowerCase();
    		  if(previousIsUpper && (!tmp.equals(loweredTmp))){
    			  camelPattern += "*";
    		  }
    		  camelPattern += tmp + "*";
    	  }else {
    		  camelPattern += filterpattern + "*";
    	  }
    	  return camelPattern;
      }
}
