package chat;

/**
 * A record the server keeps: an id and a name. -999 marks a record the server has not numbered
 * yet.
 */
public class Record
{
    public int    id;
    public String name;

    public Record(int id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
