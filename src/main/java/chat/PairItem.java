package chat;

public final class PairItem extends Record {	
	public String key;	
	public String value;	

	/**
	 * key and value stay null until assigned; only Record receives the arguments.
	 */
	public PairItem(int type, String n){
		super(type,n); 
	}			
}
