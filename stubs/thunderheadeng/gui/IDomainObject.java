// Replacement of the maker's framework type: an object that belongs to a domain (model).
package thunderheadeng.gui;

public interface IDomainObject<M> {
    public M getDomain();

    public void setDomain(M domain);
}
