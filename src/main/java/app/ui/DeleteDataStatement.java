package app.ui;

import com.valrolio.batteryvitals.BatteryDatabase;

public final class DeleteDataStatement extends storage.SharedStatement {

    public final int kind;

    public DeleteDataStatement(BatteryDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    // Kind 0 deletes records older than a timestamp, any other kind deletes all records
    @Override
    public final String sql() {
        switch (kind) {
            default: {
                return "DELETE FROM battery_data";
            }
            case 0: {
                // Strict less-than: rows whose timestamp equals the bound value are kept.
                return "DELETE FROM battery_data WHERE timestamp < ?";
            }
        }
    }

}
