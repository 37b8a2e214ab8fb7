package nordaria.db;

public class SqlDatabase {
}
