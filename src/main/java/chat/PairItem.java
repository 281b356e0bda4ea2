package chat;

public final class PairItem extends Record {	
	public String key;	
	public String value;	
	/** A second line shown under the value. */
	public String extra;

	/**
	 * key and value stay null until assigned; only Record receives the arguments.
	 */
	public PairItem(int type, String n){
		super(type,n); 
	}			
}
