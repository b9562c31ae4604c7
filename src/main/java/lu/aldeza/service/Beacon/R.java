package lu.aldeza.service.Beacon;

public final class R {
}
