package Calendar;

/**
 * Date helper kept as a field type by Datas and AdapterSingerMusic; nothing is called on it.
 */
public class ChangeDate {
}
