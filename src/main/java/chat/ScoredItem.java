package chat;

public class ScoredItem extends Record
{
    public Avatar avatar;
    public int score = 0;
    public int rank = 0;
    public String title;
    public int level = 0;
    public String details;
    public String note;
    public int count = 0;

    /**
     * Every scored item is created with detailed set to true.
     */
    public ScoredItem(int id, String name)
    {
        super(id, name);
        this.detailed = true;
    }
}
