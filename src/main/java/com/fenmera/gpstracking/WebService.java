package com.fenmera.gpstracking;

import com.fenmera.gpstracking.Model.Command;
import com.fenmera.gpstracking.Model.CommandType;
import com.fenmera.gpstracking.Model.Report.Trip;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tracking server's API. The report period's from and to are ISO 8601 instants in UTC; a null
 * one is left out of the request.
 */
public interface WebService {

	@GET("api/commands/types")
	Call<List<CommandType>> getCommandTypes(@Query("deviceId") long deviceId);

	@POST("api/commands/send")
	Call<Command> sendCommand(@Body Command command);

	@GET("api/reports/trips")
	Call<List<Trip>> getTrips(@Query("deviceId") String deviceId, @Query("from") String from, @Query("to") String to);
}
