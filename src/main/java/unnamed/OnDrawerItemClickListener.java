package unnamed;

/**
 * Item clicks of the drawer list: 0, 1 and 2 are home tabs, 10 the user centre, 11 customer
 * service.
 */
public interface OnDrawerItemClickListener {
    void onItemClick(int drawerItemId);
}
