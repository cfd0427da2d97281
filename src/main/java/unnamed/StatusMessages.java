/*
 * Keeps button captions and connection status texts as shared constants wrapped in Tint objects.
 */
package unnamed;

public final class StatusMessages {

    public static final Tint okText = new Tint("OK");
    public static final Tint cancelText = new Tint("Отмена");
    // Statuses
    public static final Tint connectingStatus = new Tint("Подключение к серверу");
    public static final Tint clearingStatus = new Tint("Очистка данных пред. запроса");
    public static final Tint processingStatus = new Tint("Обработка полученных данных");
    public static final Tint sendingStatus = new Tint("Отправка запроса");
    public static final Tint waitingStatus = new Tint("Ожидание ответа");
    public static final Tint receivingStatus = new Tint("Получение данных");

}
