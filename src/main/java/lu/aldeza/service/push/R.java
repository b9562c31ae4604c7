package lu.aldeza.service.push;

public final class R {
}
