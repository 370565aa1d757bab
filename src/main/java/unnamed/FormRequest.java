/*
 * Collects a form's fields and, on submit, turns them into name/value pairs and asks a
 * BrowserScreen to load the form's URL with them. Plain fields enter through addField; radios
 * enter through addRadio, which also puts them in the field list, so deselectOthers can clear
 * other radios that share a title. submit skips inactive fields, sends one pair per selected
 * option of a multiple choice group, and for fixed fields copies a value from a text prompt on the
 * page. reset calls reset on each field in insertion order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class FormRequest
{
    private String url;
    private boolean post;
    private String encoding;
    private String target;
    private Vector items;
    private Vector radios;

    public FormRequest(final String url, final boolean post, final String encoding, final String target) {
        super();
        this.url = url;
        this.post = post;
        this.encoding = encoding;
        this.target = target;
        this.items = new Vector();
        this.radios = new Vector();
    }

    /**
     * Radios are grouped by title: every other registered radio with an equal title is unchecked,
     * and the one passed in is left as it is.
     */
    public final void deselectOthers(final RadioItem radioItem) {
        if (radioItem == null) {
            throw new NullPointerException("radioControl cant be null");
        }
        final Enumeration<RadioItem> elements = this.radios.elements();
        while (elements.hasMoreElements()) {
            final RadioItem other;
            if ((other = elements.nextElement()) != radioItem && other.getTitle().equals(radioItem.getTitle())) {
                other.setChecked(false);
            }
        }
    }

    public final void addRadio(final RadioItem radioItem) {
        this.radios.addElement(radioItem);
        this.addField(radioItem);
    }

    public final void addField(final SettingItem settingItem) {
        this.items.addElement(settingItem);
    }

    public final void submit(final BrowserScreen browserScreen) {
        // The field count is only a starting capacity; a multiple choice group can add several
        // pairs.
        final Vector<Pair> vector = new Vector<Pair>(this.items.size());
        final Enumeration<SettingItem> elements = this.items.elements();
        while (elements.hasMoreElements()) {
            final SettingItem settingItem;
            if (!(settingItem = elements.nextElement()).isActive()) {
                continue;
            }
            // A multiple choice group adds one pair per selected option, each made of the group's
            // title and the option's getUrl value; with nothing selected it adds none.
            if (settingItem instanceof ChoiceGroup && ((ChoiceGroup)settingItem).isMultiple()) {
                final String title = settingItem.getTitle();
                final Enumeration<SelectableItem> options = ((ChoiceGroup)settingItem).getItems().elements();
                while (options.hasMoreElements()) {
                    final SelectableItem selectableItem = options.nextElement();
                    if (!selectableItem.selected) {
                        continue;
                    }
                    vector.addElement(new Pair(title, selectableItem.getUrl()));
                }
            }
            else if (settingItem.isFixed()) {
                // takes the value of the first text field whose name occurs in this field's value
                final String reference = settingItem.getValue();
                String value = "";
                // A null or empty reference skips the scan, so the empty string is sent.
                if (reference != null && !"".equals(reference)) {
                    for (int itemCount = browserScreen.getItemCount(), i = 0; i < itemCount; ++i) {
                        final ViewItem viewItem;
                        SettingItem setting;
                        int index;
                        // Matching is by substring and page order: a prompt titled "user" matches
                        // the reference "username", and the first matching prompt wins. Items that
                        // are not TextPrompt are passed over.
                        if (!((viewItem = (ViewItem)browserScreen.getItems().elementAt(i)) instanceof TextPrompt) || (index = reference.indexOf((setting = ((TextPrompt)viewItem).getSetting()).getTitle())) <= -1) {
                            continue;
                        }
                        value = setting.getValue();
                        break;
                    }
                }
                // With no matching prompt the value stays "", so the field is still sent.
                vector.addElement(new Pair(settingItem.getTitle(), value));
            }
            else {
                vector.addElement(new Pair(settingItem.getTitle(), settingItem.getValue()));
            }
        }
        // Pairs keep field insertion order, and within a group the order of its options.
        final Pair[] array = new Pair[vector.size()];
        vector.copyInto(array);
        // The post flag picks "POST" or "GET"; encoding and target are passed on unchanged.
        browserScreen.load(this.url, this.post ? "POST" : "GET", this.encoding, array, this.target, true);
    }

    public final void reset() {
        final Enumeration<SettingItem> elements = this.items.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement().reset();
        }
    }
}
