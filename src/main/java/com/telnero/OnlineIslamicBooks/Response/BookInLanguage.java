/*
 * Holds one book-in-language record as flat mutable fields: ids, names, text, int flags, counts,
 * long dates and twelve month-named ints. Every field is a primitive or a String, so an unset
 * number reads as 0 and cannot be told apart from a real 0. Every setter except setOrderBy returns
 * this, so a caller can build an instance in one chained expression; AllBooks extends the class.
 * There are no annotations, so any mapper that fills it by name must use the Java field names
 * exactly as written.
 */
package com.telnero.OnlineIslamicBooks.Response;

public class BookInLanguage {

    /**
     * The class has no sorting logic; any ordering by this value happens outside it.
     */
    public int getOrderBy() {
        return orderBy;
    }

    /**
     * Unlike every other setter here it returns void, so it cannot appear inside a fluent chain
     * and must be called as a separate statement.
     */
    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Returns this so setters can chain: new BookInLanguage().setId(5).setBookId(2) yields one
     * object with id 5 and bookId 2. The declared return type is BookInLanguage, so on an AllBooks
     * the chain loses the subclass type, and setCatagories needs a cast or a separate call.
     */
    public BookInLanguage setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getId() {
        return id;
    }

    public BookInLanguage setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * bookId and id are separate fields; nothing here keeps them related.
     */
    public int getBookId() {
        return bookId;
    }

    public BookInLanguage setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public int getBookJildNo() {
        return bookJildNo;
    }

    public BookInLanguage setBookJildNo(int bookJildNo) {
        this.bookJildNo = bookJildNo;
        return this;
    }

    /**
     * Dates are raw long values with no unit or conversion applied here, and an absent value reads
     * as 0.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    public BookInLanguage setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BookInLanguage setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Flags such as isEnabled, isUpcoming, isFeatured, isRecorded and recommendedBook are ints
     * rather than booleans, and nothing restricts them to 0 and 1.
     */
    public int getIsEnabled() {
        return isEnabled;
    }

    public BookInLanguage setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
        return this;
    }

    public int getIsUpcoming() {
        return isUpcoming;
    }

    public BookInLanguage setIsUpcoming(int isUpcoming) {
        this.isUpcoming = isUpcoming;
        return this;
    }

    public int getIsFeatured() {
        return isFeatured;
    }

    public BookInLanguage setIsFeatured(int isFeatured) {
        this.isFeatured = isFeatured;
        return this;
    }

    /**
     * Stored with no format check, and null when never set.
     */
    public String getIsbnNumber() {
        return isbnNumber;
    }

    public BookInLanguage setIsbnNumber(String isbnNumber) {
        this.isbnNumber = isbnNumber;
        return this;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public BookInLanguage setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
        return this;
    }

    public String getNativeName() {
        return nativeName;
    }

    public BookInLanguage setNativeName(String nativeName) {
        this.nativeName = nativeName;
        return this;
    }

    public String getNormalName() {
        return normalName;
    }

    public BookInLanguage setNormalName(String normalName) {
        this.normalName = normalName;
        return this;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public BookInLanguage setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
        return this;
    }

    /**
     * No range check is made, so any int is kept as the rating.
     */
    public int getRating() {
        return rating;
    }

    public BookInLanguage setRating(int rating) {
        this.rating = rating;
        return this;
    }

    public int getReadCount() {
        return readCount;
    }

    public BookInLanguage setReadCount(int readCount) {
        this.readCount = readCount;
        return this;
    }

    public String getReadingType() {
        return readingType;
    }

    public BookInLanguage setReadingType(String readingType) {
        this.readingType = readingType;
        return this;
    }

    public int getRecommendedBook() {
        return recommendedBook;
    }

    public BookInLanguage setRecommendedBook(int recommendedBook) {
        this.recommendedBook = recommendedBook;
        return this;
    }

    public String getRomanName() {
        return romanName;
    }

    public BookInLanguage setRomanName(String romanName) {
        this.romanName = romanName;
        return this;
    }

    /**
     * Reads 0 when unset, a case any caller dividing by it, for example for a progress fraction,
     * has to handle.
     */
    public int getTotalPages() {
        return totalPages;
    }

    public BookInLanguage setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public BookInLanguage setLanguage(String language) {
        this.language = language;
        return this;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public BookInLanguage setPublisherId(int publisherId) {
        this.publisherId = publisherId;
        return this;
    }


    public int getWriterId() {
        return writerId;
    }

    public BookInLanguage setWriterId(int writerId) {
        this.writerId = writerId;
        return this;
    }

    /**
     * This is the first of twelve int fields named after months; each is independent of the
     * others, is never derived from them, and defaults to 0.
     */
    public int getJumadaAlAwwal() {
        return jumadaAlAwwal;
    }

    public BookInLanguage setJumadaAlAwwal(int jumadaAlAwwal) {
        this.jumadaAlAwwal = jumadaAlAwwal;
        return this;
    }

    public int getJumadaAlThani() {
        return jumadaAlThani;
    }

    public BookInLanguage setJumadaAlThani(int jumadaAlThani) {
        this.jumadaAlThani = jumadaAlThani;
        return this;
    }

    public int getMuharram() {
        return muharram;
    }

    public BookInLanguage setMuharram(int muharram) {
        this.muharram = muharram;
        return this;
    }

    public int getRabiAlAwwal() {
        return rabiAlAwwal;
    }

    public BookInLanguage setRabiAlAwwal(int rabiAlAwwal) {
        this.rabiAlAwwal = rabiAlAwwal;
        return this;
    }


    public int getRabiAlThani() {
        return rabiAlThani;
    }

    public BookInLanguage setRabiAlThani(int rabiAlThani) {
        this.rabiAlThani = rabiAlThani;
        return this;
    }

    public int getRajab() {
        return rajab;
    }

    public BookInLanguage setRajab(int rajab) {
        this.rajab = rajab;
        return this;
    }

    public int getRamadan() {
        return ramadan;
    }

    public BookInLanguage setRamadan(int ramadan) {
        this.ramadan = ramadan;
        return this;
    }

    public int getSafar() {
        return safar;
    }

    public BookInLanguage setSafar(int safar) {
        this.safar = safar;
        return this;
    }

    public int getShaban() {
        return shaban;
    }

    public BookInLanguage setShaban(int shaban) {
        this.shaban = shaban;
        return this;
    }

    public int getShawwal() {
        return shawwal;
    }

    public BookInLanguage setShawwal(int shawwal) {
        this.shawwal = shawwal;
        return this;
    }

    public int getZul_hijjah() {
        return zul_hijjah;
    }

    public BookInLanguage setZul_hijjah(int zul_hijjah) {
        this.zul_hijjah = zul_hijjah;
        return this;
    }

    public int getZul_qadah() {
        return zul_qadah;
    }

    public BookInLanguage setZul_qadah(int zul_qadah) {
        this.zul_qadah = zul_qadah;
        return this;
    }

    public int getIsRecorded() {
        return isRecorded;
    }

    public BookInLanguage setIsRecorded(int isRecorded) {
        this.isRecorded = isRecorded;
        return this;
    }

    /**
     * Independent of isRecorded; setting one never changes the other.
     */
    public int getTotalRecord() {
        return totalRecord;
    }

    public BookInLanguage setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
        return this;
    }

    /**
     * Fields are declared after the accessors and in an unrelated order; reflection-based JSON
     * mappers such as Gson match fields by name, so declaration order does not decide which key
     * fills which field.
     */
    private int orderBy;
    private int id;
    private int bookId;
    private String romanName;
    private String nativeName;
    private String language;
    private int writerId;
    private String readingType;
    private int jumadaAlAwwal;
    private int shaban;
    private int ramadan;
    private int bookJildNo;
    private String normalName;
    private int jumadaAlThani;
    private int rajab;
    private int zul_qadah;
    private int recommendedBook;
    private int shawwal;
    private int appId;
    private int publisherId;
    private String description;
    private int isUpcoming;
    private long createdDate;
    private int rating;
    private int isFeatured;
    private long publishedDate;
    private int zul_hijjah;
    private int isEnabled;
    private int isRecorded;
    private int totalRecord;
    private int rabiAlAwwal;
    /**
     * A primitive long here, unlike Book's Long wrapper, so a missing modified date reads as 0
     * instead of null.
     */
    private long modifiedDate;
    private String isbnNumber;
    private int safar;
    private int readCount;

    private int muharram;
    private int rabiAlThani;
    private int totalPages;

}
