/*
 * Turns a text message into a long hex-looking string and back again. envoyerAuCiel writes each
 * character as its decimal code with letters substituted for some digit patterns and adds a
 * ten-digit clock prefix. It then picks a random mode, removes every occurrence of that mode's end
 * letter while recording the gaps between them, and cuts the rest into chunks of 1 to 3
 * characters. The chunks are interleaved into a chain of MD2, MD5 or SHA-256 hex digests, with
 * filler lengths taken from the mode's digit string, followed by decoy end letters. Finally it
 * prepends the chunk count, appends the gap list and inserts the mode id at index 7, and
 * renvoyerSurTerre undoes these steps in reverse using only the mode table.
 */
package Manager.LS.Dieu;

import java.security.NoSuchAlgorithmException;

// classe qui cache les messages privés:
// chaque lettre est codée par son code de caractère, le message est découpé en morceaux
// qui sont mélangés dans une suite de hash aléatoires, avec au début le nombre de morceaux,
// à la fin la liste des écarts entre caractères de fin, et l'identifiant du mode inséré à la 7e place


final class Seigneur {
	
	/**
	 * Twenty seed texts, reached by index 0 to 19 through pickRandomSeed; filled once in the
	 * constructor and not changed afterwards.
	 */
	private java.util.Vector<String> seedStrings;
	/**
	 * Looked up by the id that randomCount draws, from 1 to 9, and again on decoding by the id
	 * digit stored in the output, so encoder and decoder need identical tables.
	 */
	private java.util.Vector<Mode> modes;
	
	public Seigneur(){
		seedStrings= new java.util.Vector<String>();
		modes=new java.util.Vector<Mode>();
		seedStrings.add("sdfetiexbdgbga55");
		seedStrings.add("df5mpwgsx xdfgedsff");
		seedStrings.add("fnawgawgcvb dgswdfge5sf");
		seedStrings.add("sdfezembwgislawdfs");
		seedStrings.add("sfchriwdgnlebossvjvjhdfs5");
		seedStrings.add("sdfaioiutekpafgdf biasdf");
		seedStrings.add("sdf65sdfsdghf35sf");
		seedStrings.add("354sdf35sddfs5df35");
		seedStrings.add("jjsd54d325465sfdsn");
		seedStrings.add("545s4df54547sf3qsd");
		seedStrings.add("sgdfg6711654653cds");
		seedStrings.add("jhksjkjsdf54654ds21df2");
		seedStrings.add("44444452356sxc323s3df315g67sd");
		seedStrings.add("1112s1df2432k");
		seedStrings.add("yuiuoi7k6j6k4l987");
		seedStrings.add("gdfgdf8794114s7gdtr");
		seedStrings.add("sdfgrf797799512dg9");
		seedStrings.add("yuiuoipi21254fdf3221654dfdgdgd334587fgej6k4l987");
		seedStrings.add("sdgfdfgfd545ddtr");
		seedStrings.add("sdsddgfg12s41g5rt75sdf1d32gsdgdgg9");
		// Whatever getId returns here is written into the output as text and read back as a single
		// character, so ids must stay single digits.
		modes.add(new Mode("13456112456231131465623312548713314878713125466761365464", 'a', 1));
		modes.add(new Mode("31214646574136581324591323147658121933456857953359323132", 'b', 2));
		modes.add(new Mode("13234577655653136486323134989833213236464613134656656532", 'c', 3));
		modes.add(new Mode("22546573136545783213336457863232321245656579631315473231", 'd', 4));
		modes.add(new Mode("21345665779323234662331212646457864131354778999131354545", 'e', 5));
		modes.add(new Mode("12147785432313146323232568974541135647976465611332647878", 'f', 6));
		modes.add(new Mode("65651132125454786565698441325646597646323164778874513212", 'a', 7));
		modes.add(new Mode("32321254548769985323214545798856454879533213165469789979", 'b', 8));
		modes.add(new Mode("13231215464655487878979794113213115465657798513232113465", 'c', 9));
	}
	/**
	 * Returns the seed for the largest divisor of a random int, testing from 20 down to 2, with 20
	 * mapping to index 0 and no divisor to index 1; a negative int still gives a zero remainder
	 * when divisible. Example: 30 is not divisible by 20 through 16 but is by 15, so index 15.
	 */
	private String pickRandomSeed(){
		int number=new java.util.Random().nextInt();
		
		if(number%20==0){			
			return this.seedStrings.elementAt(0);
		}
		else if(number%19==0){			
			return this.seedStrings.elementAt(19);
		}
		else if(number%18==0){			
			return this.seedStrings.elementAt(18);
		}
		else if(number%17==0){			
			return this.seedStrings.elementAt(17);
		}
		else if(number%16==0){			
			return this.seedStrings.elementAt(16);
		}
		else if(number%15==0){			
			return this.seedStrings.elementAt(15);
		}
		else if(number%14==0){			
			return this.seedStrings.elementAt(14);
		}
		else if(number%13==0){			
			return this.seedStrings.elementAt(13);
		}
		else if(number%12==0){			
			return this.seedStrings.elementAt(12);
		}
		else if(number%11==0){			
			return this.seedStrings.elementAt(11);
		}
		else if(number%10==0){			
			return this.seedStrings.elementAt(10);
		}
		else if(number%9==0){			
			return this.seedStrings.elementAt(9);
		}
		else if(number%8==0){			
			return this.seedStrings.elementAt(8);
		}
		else if(number%7==0){			
			return this.seedStrings.elementAt(7);
		}
		else if(number%6==0){			
			return this.seedStrings.elementAt(6);
		}
		else if(number%5==0){			
			return this.seedStrings.elementAt(5);
		}
		else if(number%4==0){			
			return this.seedStrings.elementAt(4);
		}
		else if(number%3==0){			
			return this.seedStrings.elementAt(3);
		}
		else if(number%2==0){			
			return this.seedStrings.elementAt(2);
		}
		return this.seedStrings.elementAt(1);
	}
	/**
	 * Concatenates hex digests of random seeds, MD2 first and then MD5 or SHA-256 chosen at random
	 * each round, until the text is longer than maxLength, so a normal result overshoots maxLength
	 * by up to one digest of 32 or 64 characters.
	 */
	private String buildRandomHash(int maxLength){
		String finalHash="";
		String newhash="";
		String hashType="MD2";
		java.util.Random random=new java.util.Random();
		
		do{
			String seed=this.pickRandomSeed();
			try{

				newhash=Seigneur.digestHex(seed, hashType);
				finalHash+=newhash;
				if(finalHash.length()<=maxLength){
					if(random.nextInt()%2==0){
						hashType="MD5";
					}
					else{
						hashType="SHA-256";
					}
				}
				else{
					break;
				}
			}
			catch(java.security.NoSuchAlgorithmException e){
				finalHash="ca17c786f3f0b183bf427e339440a50d692b13696f85a8fdb015e7e74ee073d90ffd9f0030fcdde9763d4ccb03cd5e8e3f9683fef527a646eeeea6c4edb12404";
				break;
			}
		}while(true);
		return finalHash;
	}
	/**
	 * Same loop as buildRandomHash except that the caller's seed is put in front of every randomly
	 * picked seed before hashing, so the output still varies between calls.
	 */
	private String buildHashChain(int maxLength, String seed){
		String finalHash="";
		String newhash="";
		String hashType="MD2";
		java.util.Random random=new java.util.Random();
		
		do{
			String newSeed=seed+this.pickRandomSeed();
			try{

				newhash=Seigneur.digestHex(newSeed, hashType);
				finalHash+=newhash;
				if(finalHash.length()<=maxLength){
					if(random.nextInt()%2==0){
						hashType="MD5";
					}
					else{
						hashType="SHA-256";
					}
				}
				else{
					break;
				}
			}
			catch(java.security.NoSuchAlgorithmException e){
				finalHash="ca17c786f3f0b183bf427e339440a50d692b13696f85a8fdb015e7e74ee073d90ffd9f0030fcdde9763d4ccb03cd5e8e3f9683fef527a646eeeea6c4edb12404";
				break;
			}
		}while(true);
		return finalHash;
	}
	/**
	 * Returns the digest as lowercase hex, two characters per byte; the input becomes bytes
	 * through the platform default charset.
	 */
	private static String digestHex(String valeur, String typeHash) throws java.security.NoSuchAlgorithmException {
		byte[] m=null;
		try {
			m = java.security.MessageDigest.getInstance(typeHash).digest(valeur.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		StringBuilder hexString = new StringBuilder();
		 for (int i=0;i<m.length;i++) {
			 // toHexString sign-extends negative bytes, e.g. -128 gives ffffff80, so only the last
			 // two characters are kept; bytes below 16 give one character and get a leading 0.
			 String linehexa=Integer.toHexString(m[i]);
			 if(linehexa.length()==1){
				 hexString.append(0);
				 hexString.append(linehexa.charAt(linehexa.length()-1));
			 }
			 else{
				 linehexa=linehexa.substring(linehexa.length()-2);
				 hexString.append(linehexa);
			 }
		 }
		 return hexString.toString();
  }
	/**
	 * Example: "hi" gives 104b105b, and b1 becomes a, giving 104a05b, which is returned after ten
	 * clock digits.
	 */
	private static String encodeCharCodes(String value){		
		String convertedCode="";
		for(int i=0;i<value.length();i++){
			convertedCode+=(int)value.charAt(i)+"b";
		}
		// decodeCharCodes undoes these replacements in the opposite order, so any change here has
		// to be mirrored there.
		convertedCode=convertedCode.replace("b1", "a").replace("2","e").replace("11","d").replace("8","c").replace("12","f");
		String timeMili=""+System.currentTimeMillis();
		// The clock digits only pad the start and are dropped unread on decoding.
		timeMili=timeMili.substring(timeMili.length()-10);
		return timeMili+convertedCode;
	}
	
	/**
	 * Drops the ten-character prefix, reverses the substitutions, and parses each run of digits
	 * ended by b as one character code; digits after the last b are ignored. Example: 104a05b
	 * becomes 104b105b, giving 104 and 105, i.e. "hi".
	 */
	private static String decodeCharCodes(String value){
		value=value.substring(10);
		value=value.replace("f","12").replace("c","8").replace("d", "11").replace("e","2").replace("a","b1");
		java.util.Vector<Integer> chars=new java.util.Vector<Integer>();
		int initIndex=0;
		for(int i=0;i<value.length();i++){
			if(value.charAt(i)=='b'){
				chars.add(Integer.parseInt(value.substring(initIndex, i)));
				initIndex=i+1;
			}
		}
		String finalResult="";
		
		for(int code:chars){
			finalResult+=(char)code;
		}
		return finalResult;
	}
	
	/**
	 * Falls back to the first mode when no id matches, so an unknown id still decodes with some
	 * mode instead of failing here.
	 */
	private Mode findMode(int id){
		for(Mode mode : modes){
			if(mode.getId()==id){
				return mode;
			}
		}
		return this.modes.firstElement();
	}
	/**
	 * Returns 1 to 9 with the same descending divisor test as pickRandomSeed; 12 is not divisible
	 * by 9, 8 or 7 but is by 6, so it returns 6.
	 */
	private int randomCount(){
		int number=new java.util.Random().nextInt();		
		if(number%9==0){			
			return 9;
		}
		else if(number%8==0){			
			return 8;
		}
		else if(number%7==0){			
			return 7;
		}
		else if(number%6==0){			
			return 6;
		}
		else if(number%5==0){			
			return 5;
		}
		else if(number%4==0){			
			return 4;
		}
		else if(number%3==0){			
			return 3;
		}
		else if(number%2==0){			
			return 2;
		}
		return 1;
	}
	/**
	 * Each entry is the distance from the previous occurrence of charFin, the first being the
	 * index of the first occurrence. Example: 12a45a with a gives [2, 3], which placeMarkers sums
	 * back to positions 2 and 5.
	 */
	private int[] charGaps(String info, char charFin){
		java.util.Vector<Integer> gapsList= new java.util.Vector<Integer> ();
		int count=0;
		for(int i=0;i<info.length();i++){
			if(info.charAt(i)==charFin){
				gapsList.add(count);
				count=0;
			}
			count++;
		}
		int[] finalList=new int[gapsList.size()];
		for(int i=0;i<gapsList.size();i++){			
			finalList[i]=gapsList.elementAt(i);
		}
		return finalList;
	}
	/**
	 * True only for lowercase a to f, the letters mutateChar produces as gap separators.
	 */
	private boolean isHexLetter(char c){
		if(c=='a'){
			return true;
		}
		if(c=='b'){
			return true;
		}
		if(c=='c'){
			return true;
		}
		if(c=='d'){
			return true;
		}
		if(c=='e'){
			return true;
		}
		if(c=='f'){
			return true;
		}
		return false;
	}
	/**
	 * The value must have at least seven characters; the id lands right after them.
	 */
	private String insertIndexMarker(String value, int positionIndex){
		return value.substring(0, 7)+positionIndex+value.substring(7);		
	}
	/**
	 * The count's digits end at the first end letter, which parseLengthPrefix and stripHeader both
	 * search for.
	 */
	private String prefixWithCount(String value, int count, Mode mode){
		return count+""+mode.getCharFin()+value;
	}
	private String stripHeader(String value, Mode mode){
		return value.substring(value.indexOf(mode.getCharFin())+1);
	}
	private int parseLengthPrefix(String value, Mode mode) throws Exception {
		try {
			return Integer.parseInt(""+value.substring(0,value.indexOf(mode.getCharFin())));
		} 
		catch (Exception e) {			
			throw e;
		}
	}
	/**
	 * Reads the id digit that insertIndexMarker placed at index 7; a non-digit there throws
	 * NumberFormatException.
	 */
	private int readModeDigit(String value) throws Exception {
		try {
			return Integer.parseInt(""+value.charAt(7));
		} 
		catch (Exception e) {			
			throw e;
		}
	}
	/**
	 * Must run after readModeDigit and before any end-letter search, because the removed id digit
	 * shifts everything after index 7.
	 */
	private String removeCharAt7(String value) {		
		return value.substring(0, 7)+value.substring(8);
	}
	/**
	 * Returns a letter a to f that differs from charValue in every branch, so separators and
	 * padding derived from the end letter never equal it. Each test draws a fresh random number.
	 */
	private char mutateChar(char charValue){
		java.util.Random random=new java.util.Random();
		if(random.nextInt()%9==0){
			 
			if(charValue=='a'){
				return 'c';
			}
			else{
				return'a';
			}
		}
		else if(random.nextInt()%8==0){
			if(charValue=='f'){
				return 'b';
			}
			else{
				return 'f';
			}
		}
		else if(random.nextInt()%7==0){
			if(charValue=='b'){
				return 'e';
			}
			else{
				return 'b';
			}
		}
		else if(random.nextInt()%5==0){
			if(charValue=='c'){
				return 'b';
			}
			else{
				return 'c';
			}
		}
		else if(random.nextInt()%3==0){
			if(charValue=='d'){
				return 'a';
			}
			else{
				return 'd';
			}
		}		
		else if(charValue=='e'){
			return 'f';					
		}
		return 'e';
	}
	
	/**
	 * The appended end letter is the last one in the string, since every gap separator differs
	 * from it. Example: gaps [2, 3] with end letter a could give a2c3e.
	 */
	private String appendGapList(String value, int[] gaps, Mode mode){
		String gapsString="";
		for(Integer gap : gaps){
			gapsString+=gap+""+this.mutateChar(mode.getCharFin());
		}
		return value+mode.getCharFin()+gapsString;
	}
	/**
	 * Inserts decoy end letters from index totalLength+3 onward, every 7, 10, 11 or 14 characters;
	 * totalLength has to lie past the interleaved chunks, or extractChunks would stop at a decoy.
	 */
	private String insertMarkers(String value, int totalLength, Mode mode){
		int index=totalLength+3;
		java.util.Random random=new java.util.Random();
		while(index<value.length()){
			value=value.substring(0, index)+mode.getCharFin()+value.substring(index);
			int stepSize=7;
			if(random.nextBoolean()){
				stepSize+=3;
				if(random.nextBoolean()){
					stepSize+=1;
					if(random.nextBoolean()){
						stepSize+=3;
					}
				}
			}
			index+=stepSize;
		}
		return value;
	}
	/**
	 * Parses the text after the last end letter as digit runs each ended by a hex letter; with no
	 * gaps only the end letter is there and the result is empty.
	 */
	private int[] parseGapList(String value, Mode mode) throws Exception {
		int initIndex=1;
		java.util.Vector<Integer> gaps=new java.util.Vector<Integer>();
		String gapsString=value.substring(value.lastIndexOf(mode.getCharFin()));
		for(int i=1;i<gapsString.length();i++){
			if(this.isHexLetter(gapsString.charAt(i))){
				gaps.add(Integer.parseInt(gapsString.substring(initIndex, i)));
				initIndex=i+1;
			}
		}
		int[] gapList=new int[gaps.size()];
		for(int i=0;i<gaps.size();i++){
			gapList[i]=gaps.elementAt(i);
		}
		return gapList;
	}
	private String trimAfterLastSeparator(String value, Mode mode){
		return value.substring(0, value.lastIndexOf(mode.getCharFin()));
	}
	/**
	 * Cuts at indexes divisible by the current step, choosing 2 or 3 at random after each cut, so
	 * chunks are 1 to 3 characters and join back to value. Example: length 7 with later steps 3,
	 * 2, 2 cuts at 2, 3, 4 and 6, giving chunks of 2, 1, 1, 2 and 1.
	 */
	private java.util.Vector<String> splitIntoChunks(String value){
		java.util.Vector<String> strings=new java.util.Vector<String>();
		int initIndex=0;
		String newValue="";
		java.util.Random random=new java.util.Random();
		int step=2;
		
		for(int i=1;i<value.length();i++){
			if(i%step==0){
				if(random.nextBoolean()){					
					step=3;
				}
				else{
					step=2;
				}
				String subString=value.substring(initIndex, i);
				strings.add(subString);
				initIndex=i;
				newValue+=subString;
			}	
		}
		// An empty value gives no chunks, and a one-character value gives one chunk holding it.
		if(!newValue.equalsIgnoreCase(value)){
			strings.add(value.substring(initIndex));
		}
		return strings;
	}
	/**
	 * Emits filler, chunk and end letter per chunk, each filler length being the next digit of the
	 * mode's position string, cycling; the rest of value follows. Example: digits 1, 3 and chunks
	 * 12, 4 give one filler character, 12, end letter, three filler characters, 4, end letter.
	 */
	private String interleaveChunks(String value, java.util.Vector<String> chunks, Mode mode){
		String newValue="";
		int firstIndex=0;
		int count=0;
		int position=0;
		for(String chunk : chunks){
			if(count>=mode.getPosition().length()){
				count=0;
			}
			int nbr=Integer.parseInt(""+mode.getPosition().charAt(count));
			count++;
			firstIndex+=nbr;
			// rallonge la chaîne tant que la position dépasse sa fin
			while(firstIndex>=value.length()){
				String nowmilis=""+System.currentTimeMillis();
				value+=nowmilis.substring(nowmilis.length()-10);
				// This letter differs from the end letter, so padding never forms a false chunk
				// end.
				value+=this.mutateChar(mode.getCharFin());
			}
			newValue+=value.substring(position, firstIndex)+chunk+mode.getCharFin();
			position=firstIndex;
		}
		return newValue+value.substring(position);
	}
	/**
	 * Reinserts the end letter at the running sums of the gaps, which are already positions in the
	 * restored string; a zero first gap puts it at the start. Example: 1245 with [2, 3] becomes
	 * 12a45a.
	 */
	private String placeMarkers(String value, int[] gaps, Mode mode){
		int lastIndex=0;
		int currentIndex=0;
		String newValue="";
		boolean hasGaps=false;
		for(int gap : gaps){
			hasGaps=true;
			currentIndex+=gap;
			if(currentIndex!=0){
				newValue+=value.substring(lastIndex, currentIndex)+mode.getCharFin();
				value=newValue+value.substring(currentIndex);
			}
			else{
				newValue+=mode.getCharFin();
				value=newValue+value.substring(currentIndex);
			}
			lastIndex=currentIndex+1;			
		}
		currentIndex++;
		if(hasGaps && currentIndex<value.length()){
			value=newValue+value.substring(currentIndex);
		}
		else{
			value=value.substring(0);
		}
		return value;
	}
	/**
	 * Skips the same filler lengths as interleaveChunks, reads up to the next end letter and steps
	 * past it; count must equal the number of chunks written.
	 */
	private String extractChunks(String value, Mode mode, int count){
		int firstIndex=0;
		int lastIndex=0;
		int posCount=0;
		String decodedValue="";
		String subString="";
		for(int u=0;u<count;u++){
			if(posCount>=mode.getPosition().length()){
				posCount=0;
			}
			int nbr=Integer.parseInt(""+mode.getPosition().charAt(posCount));
			firstIndex=lastIndex+nbr;
			// The search starts one past firstIndex because every chunk has at least one
			// character.
			subString=value.substring(firstIndex, value.indexOf(mode.getCharFin(), firstIndex+1));
			decodedValue+=subString;
			lastIndex=firstIndex+subString.length()+1;
			posCount++;
		}
		return decodedValue;
	}
	/**
	 * Sums maxCount digits of value, wrapping to its start; "123" with maxCount 5 gives 1+2+3+1+2
	 * = 9. An empty value with positive maxCount throws.
	 */
	private int sumDigits(String value, int maxCount){
		int count=0;
		int sum=0;
		while(maxCount>0){
			if(count>=value.length()){
				count=0;
			}
			sum+=Integer.parseInt(""+value.charAt(count));
			maxCount--;
			count++;
		}
		return sum;
	}
	/**
	 * The order matters: the id digit goes first, the gaps and count are read before trimming,
	 * then chunks, end letters and character codes are restored.
	 */
	public String renvoyerSurTerre(String message){
		try{
			int modeId=this.readModeDigit(message);
			Mode mode=this.findMode(modeId);
			message=this.removeCharAt7(message);
			int[] gaps=this.parseGapList(message, mode);
			for(int gap : gaps){
			}
			int chunkCount=this.parseLengthPrefix(message, mode);
			message=this.trimAfterLastSeparator(message, mode);
			message=this.stripHeader(message, mode);
			message=this.extractChunks(message, mode, chunkCount);
			message=this.placeMarkers(message, gaps, mode);
			message=Seigneur.decodeCharCodes(message);
			return message;
		}
		catch(Exception e){
			// Returns message as it stands at the point of failure, which may already be partly
			// transformed.
			return message;
		}
	}
	
	/**
	 * Encodes with a random mode and a digest chain from the seed table; any exception returns the
	 * message unchanged.
	 */
	public String envoyerAuCiel(String message){
		try{
			String encoded=Seigneur.encodeCharCodes(message);
			Mode mode=this.findMode(this.randomCount());
			 int[] gaps=this.charGaps(encoded, mode.getCharFin());
			 String treatedString=encoded.replaceAll(""+mode.getCharFin(), "");
			 for(int gap : gaps){}
			 int firstTotalLength=treatedString.length();
			 java.util.Vector chunks=this.splitIntoChunks(treatedString);
			 // The chain must hold every filler before its end letters are stripped; two extra
			 // filler digits and seven characters add margin, and interleaveChunks pads with clock
			 // digits if it still runs short.
			 int totalLength=treatedString.length()+this.sumDigits(mode.getPosition(), chunks.size()+2)+7;
			 String hash1=this.buildRandomHash(totalLength);
			 // Chunk characters, one end letter per chunk and fillers for two chunks beyond the
			 // real count, so decoys start after the last chunk.
			 int secondTotalLength=firstTotalLength+this.sumDigits(mode.getPosition(), chunks.size()+2)+chunks.size();
			 treatedString=this.interleaveChunks(hash1.replaceAll(""+mode.getCharFin(), ""), chunks, mode);
			 treatedString=this.insertMarkers(treatedString, secondTotalLength, mode);
			 treatedString=this.prefixWithCount(treatedString, chunks.size(), mode);
			 treatedString=this.appendGapList(treatedString, gaps, mode);
			 treatedString=this.insertIndexMarker(treatedString, mode.getId());
			return treatedString;
		}
		catch(Exception e){
			return message;
		}
	}
	
	/**
	 * Same steps as the one-argument form, but the digests come from buildHashChain with seed.
	 */
	public String envoyerAuCiel(String message, String seed){
		try{
			String encoded=Seigneur.encodeCharCodes(message);
			Mode mode=this.findMode(this.randomCount());
			 int[] gaps=this.charGaps(encoded, mode.getCharFin());
			 String treatedString=encoded.replaceAll(""+mode.getCharFin(), "");
			 for(int gap : gaps){}
			 int firstTotalLength=treatedString.length();
			 java.util.Vector chunks=this.splitIntoChunks(treatedString);
			 int totalLength=treatedString.length()+this.sumDigits(mode.getPosition(), chunks.size()+2)+7;
			 String hash1=this.buildHashChain(totalLength, seed);
			 int secondTotalLength=firstTotalLength+this.sumDigits(mode.getPosition(), chunks.size()+2)+chunks.size();
			 treatedString=this.interleaveChunks(hash1.replaceAll(""+mode.getCharFin(), ""), chunks, mode);
			 treatedString=this.insertMarkers(treatedString, secondTotalLength, mode);
			 treatedString=this.prefixWithCount(treatedString, chunks.size(), mode);
			 treatedString=this.appendGapList(treatedString, gaps, mode);
			 treatedString=this.insertIndexMarker(treatedString, mode.getId());
			return treatedString;
		}
		catch(Exception e){
			return message;
		}
	}
	
}
