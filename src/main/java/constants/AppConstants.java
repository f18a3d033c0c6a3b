package constants;

public class AppConstants {
    /** The list type of a category's play list. */
    public static final int DETAIL_LIST_TYPE = 2;
}
