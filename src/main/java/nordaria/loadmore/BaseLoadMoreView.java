package nordaria.loadmore;

public class BaseLoadMoreView {
}
