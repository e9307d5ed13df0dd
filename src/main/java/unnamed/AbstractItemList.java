/*
 * Base for result containers that keep ResultItem entries in an untyped list, with a title and a
 * ResultListener owner for subclasses to use.
 */
package unnamed;

import java.util.ArrayList;

public abstract class AbstractItemList implements ResultData {
    
    protected ResultListener owner;
    protected String title;
    protected ArrayList items = new ArrayList();
    
    public void addItem(ResultItem n) throws MailException {
        items.add(n);
    }

    public String getTitle() {
        return title;
    }
    
    public ResultItem getItem(int index){
        return (ResultItem)items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public void setOwner(ResultListener res) {
        owner = res;
    }


}
