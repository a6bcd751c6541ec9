/*
 * Plain immutable holder of one tab's three strings, each fixed in the constructor.
 */
package app.cabinets.ui;

/** Вкладка-кабинет из конфигурации: id (ключ снимка), заголовок и адрес. */
public final class CabinetItem {
    public final String id;
    public final String title;
    public final String url;

    public CabinetItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
