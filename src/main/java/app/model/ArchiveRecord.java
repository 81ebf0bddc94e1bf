package app.model;

/** One row of t_archive: a local backup file of the database and the device it came from. */
public class ArchiveRecord {
    public int id;
    public String fileName;
    public long size;
    public int version;
    public long createTime;
    public String clientId;
    public String clientBrand;
    public String clientModel;
}
