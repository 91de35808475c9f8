/*
 * Declares the HTTP contract of the MEV backend as a Retrofit interface, covering authentication,
 * job orders, fleet, catalogue, HR, scheduling, inventory, geofencing, the customer portal, CRM
 * leads, daily reports, checklists, photo uploads, reports and consent. Retrofit builds the
 * implementation at runtime and resolves each relative path against the base URL of the instance
 * that creates it. Every method is a suspend function returning Response, so a non-2xx status
 * comes back as a Response with isSuccessful false and an errorBody, while network failures are
 * thrown to the caller. Most payloads are wrapped in ApiResponse, but several endpoints return a
 * bare model or raw ResponseBody, so each caller must unwrap according to the declared type. Some
 * calls take the id of a resource that another call creates first, as with inventory sessions,
 * checklists and rilievi.
 */
package com.example.data.remote

import com.example.data.model.AccessiElenco
import com.example.data.model.AccessoDettaglio
import com.example.data.model.AccessoRisposta
import com.example.data.model.AiChatRequest
import com.example.data.model.AiChatResponse
import com.example.data.model.AnalisiFotoRequest
import com.example.data.model.AnalisiFotoResponse
import com.example.data.model.AncheIoEsito
import com.example.data.model.ApiResponse
import com.example.data.model.AttestatoDipendente
import com.example.data.model.BollaItem
import com.example.data.model.BookingItem
import com.example.data.model.BustaPagaItem
import com.example.data.model.CatalogoRilievoResponse
import com.example.data.model.ChecklistCompilazione
import com.example.data.model.ChecklistCreateRequest
import com.example.data.model.ChecklistFotoEntry
import com.example.data.model.ChecklistRisposteRequest
import com.example.data.model.ChecklistTemplate
import com.example.data.model.ChecklistTemplateWithItems
import com.example.data.model.ClassificaSosta
import com.example.data.model.ClienteCommesseResponse
import com.example.data.model.ClienteContrattoItem
import com.example.data.model.ClienteCostiResponse
import com.example.data.model.ClienteInfo
import com.example.data.model.CommessaAllegatoItem
import com.example.data.model.CommessaDettaglio
import com.example.data.model.CommessaFotoItem
import com.example.data.model.CommessaItem
import com.example.data.model.CommessaMaterialeItem
import com.example.data.model.CommessaPrezzoItem
import com.example.data.model.CommessaRapportinoItem
import com.example.data.model.ConfermaSostaRichiesta
import com.example.data.model.CorsoDipendente
import com.example.data.model.CreaSegnalazioneRequest
import com.example.data.model.CreateBollaRequest
import com.example.data.model.CreateBookingRequest
import com.example.data.model.CreateInventarioSessioneRequest
import com.example.data.model.CreateRapportinoRequest
import com.example.data.model.DipendenteItem
import com.example.data.model.DocumentoSicurezza
import com.example.data.model.DossierCommessa
import com.example.data.model.EsitoCaricamentoDocumento
import com.example.data.model.EsitoSemplice
import com.example.data.model.FirmaRichiesta
import com.example.data.model.FirmaRisposta
import com.example.data.model.FotoInvioItem
import com.example.data.model.FotoSuggerimenti
import com.example.data.model.FotoUploadResponse
import com.example.data.model.FotoUploadResult
import com.example.data.model.GeofenceEventiRichiesta
import com.example.data.model.GeofenceEventiRisposta
import com.example.data.model.GeofenceGiornata
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate
import com.example.data.model.GeofencePerimetriRisposta
import com.example.data.model.IndicatoreCommessa
import com.example.data.model.InformativaRisposta
import com.example.data.model.IngegneriaItem
import com.example.data.model.InventarioBarcodeLookup
import com.example.data.model.InventarioRecordRequest
import com.example.data.model.InventarioScan
import com.example.data.model.InventarioSessione
import com.example.data.model.InventarioSessioneDettaglio
import com.example.data.model.LeadDettaglio
import com.example.data.model.LeadElenco
import com.example.data.model.LeadOpzioni
import com.example.data.model.LeadRiepilogo
import com.example.data.model.LoginRequest
import com.example.data.model.ManutenzioneItem
import com.example.data.model.MaterialeProdotto
import com.example.data.model.MaterialeStock
import com.example.data.model.ModificaAccesso
import com.example.data.model.NuovoAccesso
import com.example.data.model.NuovoEventoLead
import com.example.data.model.NuovoTaskLavagna
import com.example.data.model.OperatoriLavagna
import com.example.data.model.OtpRisposta
import com.example.data.model.PatchLead
import com.example.data.model.PosizioneCommessa
import com.example.data.model.PosizioniRichiesta
import com.example.data.model.PosizioniRisposta
import com.example.data.model.PreventivoDettaglio
import com.example.data.model.PreventivoItem
import com.example.data.model.ProgrammazioneDipendentiResponse
import com.example.data.model.ProgrammazioneItem
import com.example.data.model.RapportinoRemote
import com.example.data.model.RefreshTokenRequest
import com.example.data.model.RevokeTokenRequest
import com.example.data.model.RilievoFotoRemote
import com.example.data.model.RilievoInvioRequest
import com.example.data.model.RilievoInvioResponse
import com.example.data.model.SafetyRiepilogo
import com.example.data.model.SaraConverseRequest
import com.example.data.model.SaraConverseResponse
import com.example.data.model.Segnalazione
import com.example.data.model.SegnalazioneCategoria
import com.example.data.model.SegnalazioneCreata
import com.example.data.model.SicurezzaItem
import com.example.data.model.SolareItem
import com.example.data.model.SosteRisposta
import com.example.data.model.SpostamentiRisposta
import com.example.data.model.TaskLavagnaRisposta
import com.example.data.model.TokenData
import com.example.data.model.TrattativeElenco
import com.example.data.model.UpdateRapportinoStatusRequest
import com.example.data.model.UserProfile
import com.example.data.model.ValutazioneItem
import com.example.data.model.VeicoloItem

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of the MEV app's API endpoints.
 */
interface MevApiService {

    // 1. Auth endpoints
    @POST("oauth/token")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<TokenData>>

    /**
     * Uses the same oauth/token path and verb as login. Only the serialized body differs between
     * the two calls, so the request classes alone decide which token flow the server performs.
     */
    @POST("oauth/token")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): Response<ApiResponse<TokenData>>

    /**
     * Takes no parameters. The server identifies the user from the request itself, so this call
     * only makes sense once a token has been obtained.
     */
    @GET("oauth/me")
    suspend fun getCurrentUser(): Response<ApiResponse<UserProfile>>

    /**
     * The ApiResponse payload is typed Any, so the converter yields an untyped structure. Callers
     * should rely on the status and wrapper fields rather than on the payload's shape.
     */
    @POST("oauth/revoke")
    suspend fun revokeToken(@Body request: RevokeTokenRequest): Response<ApiResponse<Any>>

    // 2. Commesse endpoints
    @GET("commesse")
    suspend fun getCommesse(
        @Query("stato") stato: String? = null,
        @Query("clienteId") clienteId: Int? = null,
        @Query("search") search: String? = null
    ): Response<ApiResponse<List<CommessaItem>>>

    /**
     * Takes no filters, unlike getCommesse. Its literal path segment is distinct from the {id}
     * routes below, so Retrofit never confuses the two on the client side.
     */
    @GET("commesse/indicatori")
    suspend fun getIndicatoriCommesse(): Response<ApiResponse<List<IndicatoreCommessa>>>

    /**
     * Returns the same CommessaItem shape used in list results. Use getCommessaDettaglio when the
     * richer CommessaDettaglio model is needed for the same id.
     */
    @GET("commesse/{id}")
    suspend fun getCommessaDetail(@Path("id") id: Int): Response<ApiResponse<CommessaItem>>

    /**
     * This is the richer counterpart of getCommessaDetail. It is keyed by the same integer
     * job-order id.
     */
    @GET("commesse/{id}/dettaglio")
    suspend fun getCommessaDettaglio(@Path("id") id: Int): Response<ApiResponse<CommessaDettaglio>>

    /**
     * Like the other {id} sub-resources that follow, this returns a plain list for one job order
     * and takes no filtering or paging.
     */
    @GET("commesse/{id}/materiali")
    suspend fun getCommessaMateriali(@Path("id") id: Int): Response<ApiResponse<List<CommessaMaterialeItem>>>

    /**
     * Returns only attachment metadata items. No file bytes are transferred by this call.
     */
    @GET("commesse/{id}/allegati")
    suspend fun getCommessaAllegati(@Path("id") id: Int): Response<ApiResponse<List<CommessaAllegatoItem>>>

    /**
     * The internal-side photo list. The customer portal reads the same item type from
     * clienti/commesse/{id}/foto.
     */
    @GET("commesse/{id}/foto")
    suspend fun getCommessaFoto(@Path("id") id: Int): Response<ApiResponse<List<CommessaFotoItem>>>

    /**
     * Returns report items scoped to one job order. The global list in getRapportini filters by
     * the commessaId query instead.
     */
    @GET("commesse/{id}/rapportini")
    suspend fun getCommessaRapportini(@Path("id") id: Int): Response<ApiResponse<List<CommessaRapportinoItem>>>

    /**
     * Returns one DossierCommessa object rather than a list.
     */
    @GET("commesse/{id}/dossier")
    suspend fun getCommessaDossier(@Path("id") id: Int): Response<ApiResponse<DossierCommessa>>

    @Multipart
    @POST("commesse/{id}/documenti")
    suspend fun caricaDocumentoCommessa(
        @Path("id") id: Int,
        @Part file: MultipartBody.Part
    ): Response<ApiResponse<EsitoCaricamentoDocumento>>

    // 3. Flotta endpoints
    @GET("flotta")
    suspend fun getFlotta(): Response<ApiResponse<List<VeicoloItem>>>

    /**
     * Fetches one vehicle by integer id and reuses the list item model.
     */
    @GET("flotta/{id}")
    suspend fun getVeicoloDetail(@Path("id") id: Int): Response<ApiResponse<VeicoloItem>>

    // 4. Prodotti endpoints
    @GET("prodotti")
    suspend fun getProdotti(@Query("search") search: String? = null): Response<ApiResponse<List<MaterialeProdotto>>>

    /**
     * Mirrors getProdotti on a different path with the same result type. When search is null the
     * query parameter is left out entirely rather than sent empty.
     */
    @GET("articoli")
    suspend fun getArticoli(@Query("search") search: String? = null): Response<ApiResponse<List<MaterialeProdotto>>>

    // 5. Attestati Dipendenti
    @GET("sicurezza/attestati")
    suspend fun getAttestatiDipendenti(): Response<ApiResponse<List<AttestatoDipendente>>>

    @GET("sicurezza/attestati/{id}/download")
    suspend fun downloadAttestato(@Path("id") id: Int): Response<ResponseBody>

    // 6. Manutenzioni
    @GET("manutenzioni")
    suspend fun getManutenzioni(): Response<ApiResponse<List<ManutenzioneItem>>>

    /**
     * Detail reuses ManutenzioneItem, so it carries no more fields than a list entry.
     */
    @GET("manutenzioni/{id}")
    suspend fun getManutenzioneDetail(@Path("id") id: Int): Response<ApiResponse<ManutenzioneItem>>

    // 7. Buste Paga Dipendenti
    @GET("hr/buste-paga")
    suspend fun getBustePaga(): Response<ApiResponse<List<BustaPagaItem>>>

    /**
     * Returns the same BustaPagaItem model as hr/buste-paga but from the customer-side path.
     */
    @GET("clienti/buste-paga")
    suspend fun getClientiBustePaga(): Response<ApiResponse<List<BustaPagaItem>>>

    /**
     * A parameterless HR list; any scoping to the caller is decided by the server.
     */
    @GET("hr/valutazioni")
    suspend fun getValutazioni(): Response<ApiResponse<List<ValutazioneItem>>>

    /**
     * Shares the RapportinoRemote model with the report, management and customer-portal endpoints.
     */
    @GET("hr/rapportini")
    suspend fun getHrRapportini(): Response<ApiResponse<List<RapportinoRemote>>>

    /**
     * Delivery notes list without filters.
     */
    @GET("bolle")
    suspend fun getBolle(): Response<ApiResponse<List<BollaItem>>>

    /**
     * Fetches a single delivery note by integer id.
     */
    @GET("bolle/{id}")
    suspend fun getBollaDetail(@Path("id") id: Int): Response<ApiResponse<BollaItem>>

    /**
     * Returns the created note in the same BollaItem shape that the list and detail calls use.
     */
    @POST("bolle")
    suspend fun createBolla(@Body request: CreateBollaRequest): Response<ApiResponse<BollaItem>>

    // 8. Programmazione
    @GET("programmazione")
    suspend fun getProgrammazioneGeneral(@Query("date") dateStr: String? = null): Response<ApiResponse<List<ProgrammazioneItem>>>

    /**
     * This response type is not wrapped in ApiResponse, unlike its siblings. Callers must read
     * fields directly from ProgrammazioneDipendentiResponse.
     */
    @GET("programmazione/dipendenti")
    suspend fun getProgrammazioneDipendenti(@Query("date") date: String? = null): Response<ProgrammazioneDipendentiResponse>

    /**
     * The month string is passed through as given. When it is null the parameter is omitted and
     * the server picks the period.
     */
    @GET("programmazione/calendario")
    suspend fun getProgrammazioneCalendario(@Query("mese") monthStr: String? = null): Response<ApiResponse<List<ProgrammazioneItem>>>

    /**
     * Same pattern as the calendar call, but keyed by a week string.
     */
    @GET("programmazione/settimanale")
    suspend fun getProgrammazioneSettimanale(@Query("settimana") weekStr: String? = null): Response<ApiResponse<List<ProgrammazioneItem>>>

    /**
     * Declares both a date and a data query parameter. Each is sent only when non-null, so a call
     * passing both produces ?date=...&data=... in that order.
     */
    @GET("programmazione/giornaliera")
    suspend fun getProgrammazioneGiornaliera(@Query("date") dateStr: String? = null, @Query("data") dataStr: String? = null): Response<ApiResponse<List<ProgrammazioneItem>>>

    /**
     * Engineering list; the item model is reused by the detail call below.
     */
    @GET("ingegneria")
    suspend fun getIngegneria(): Response<ApiResponse<List<IngegneriaItem>>>

    /**
     * Detail by integer id, returning the same IngegneriaItem shape.
     */
    @GET("ingegneria/{id}")
    suspend fun getIngegneriaDetail(@Path("id") id: Int): Response<ApiResponse<IngegneriaItem>>

    /**
     * Solar list; the item model is reused by the detail call below.
     */
    @GET("solare")
    suspend fun getSolare(): Response<ApiResponse<List<SolareItem>>>

    /**
     * Detail by integer id, returning the same SolareItem shape.
     */
    @GET("solare/{id}")
    suspend fun getSolareDetail(@Path("id") id: Int): Response<ApiResponse<SolareItem>>

    /**
     * Plain list on the sicurezza root. The riepilogo, corsi, documenti and attestati sub-paths
     * are separate calls.
     */
    @GET("sicurezza")
    suspend fun getSicurezza(): Response<ApiResponse<List<SicurezzaItem>>>

    /**
     * An integer {id}, matching sicurezza/{id} on the server, which is distinct from the literal
     * sub-paths such as sicurezza/riepilogo.
     */
    @GET("sicurezza/{id}")
    suspend fun getSicurezzaDetail(@Path("id") id: Int): Response<ApiResponse<SicurezzaItem>>

    // 9. Accessi temporanei
    @GET("condivisioni")
    suspend fun getAccessiTemporanei(): Response<ApiResponse<AccessiElenco>>

    /**
     * The list call returns an AccessiElenco object rather than a bare list, while this one
     * returns a single AccessoDettaglio.
     */
    @GET("condivisioni/{id}")
    suspend fun getAccessoTemporaneo(@Path("id") id: Int): Response<ApiResponse<AccessoDettaglio>>

    /**
     * Creation and modification both return AccessoRisposta, so callers can handle the two results
     * the same way.
     */
    @POST("condivisioni")
    suspend fun creaAccessoTemporaneo(@Body body: NuovoAccesso): Response<ApiResponse<AccessoRisposta>>

    /**
     * Uses PATCH, so ModificaAccesso is sent as a partial update of the share named by the path
     * id.
     */
    @PATCH("condivisioni/{id}")
    suspend fun modificaAccessoTemporaneo(
        @Path("id") id: Int,
        @Body body: ModificaAccesso
    ): Response<ApiResponse<AccessoRisposta>>

    // 10. Inventario
    @GET("inventario/sessioni")
    suspend fun getInventarioSessioni(): Response<ApiResponse<List<InventarioSessione>>>

    /**
     * Returns the new session. Scan recording and closing then address that session by its integer
     * id.
     */
    @POST("inventario/sessioni")
    suspend fun createInventarioSessione(@Body request: CreateInventarioSessioneRequest): Response<ApiResponse<InventarioSessione>>

    /**
     * Returns the detailed model, which is distinct from the list's InventarioSessione.
     */
    @GET("inventario/sessioni/{id}")
    suspend fun getInventarioSessioneDettaglio(@Path("id") id: Int): Response<ApiResponse<InventarioSessioneDettaglio>>

    /**
     * Posts one scan into the session named by the path id and returns the recorded
     * InventarioScan.
     */
    @POST("inventario/sessioni/{id}/record")
    suspend fun recordInventarioScan(
        @Path("id") id: Int,
        @Body request: InventarioRecordRequest
    ): Response<ApiResponse<InventarioScan>>

    /**
     * The barcode goes into the path rather than a query. Retrofit percent-encodes it into a
     * single path segment, so characters such as slashes do not split the URL.
     */
    @GET("inventario/prodotti/by-barcode/{barcode}")
    suspend fun getInventarioProdottoByBarcode(@Path("barcode") barcode: String): Response<ApiResponse<InventarioBarcodeLookup>>

    /**
     * A POST with no body, where the path id alone selects the session. The returned session
     * reflects its state after closing.
     */
    @POST("inventario/sessioni/{id}/close")
    suspend fun closeInventarioSessione(@Path("id") id: Int): Response<ApiResponse<InventarioSessione>>

    /**
     * Either filter may be null and is then omitted. With both null the request carries no query
     * string.
     */
    @GET("materiali/stock")
    suspend fun getMaterialiStock(
        @Query("prodottoId") prodottoId: Int? = null,
        @Query("sitoId") sitoId: Int? = null
    ): Response<ApiResponse<List<MaterialeStock>>>

    // 11. Dipendenti e geofence
    @GET("employee/all")
    suspend fun getAllDipendenti(
        @Query("stato") stato: String? = null,
        @Query("search") search: String? = null
    ): Response<ApiResponse<List<DipendenteItem>>>

    /**
     * Unlike getAllDipendenti, this variant accepts no status or search filter.
     */
    @GET("employee/in-forza")
    suspend fun getDipendentiInForza(): Response<ApiResponse<List<DipendenteItem>>>

    /**
     * Sends a batch of positions in one PosizioniRichiesta body.
     */
    @POST("geofence/posizioni")
    suspend fun postGeofencePosizioni(@Body body: PosizioniRichiesta): Response<ApiResponse<PosizioniRisposta>>

    /**
     * Sends geofence events as a batch, parallel to the position upload above.
     */
    @POST("geofence/eventi")
    suspend fun postGeofenceEventi(@Body body: GeofenceEventiRichiesta): Response<ApiResponse<GeofenceEventiRisposta>>

    /**
     * When data is null the query is omitted and the server chooses the day.
     */
    @GET("geofence/giornata")
    suspend fun getGeofenceGiornata(@Query("data") data: String? = null): Response<ApiResponse<GeofenceGiornata>>

    /**
     * GET and PUT share this path, and both return GeofenceImpostazioni, so the PUT response can
     * replace the locally held settings.
     */
    @GET("geofence/impostazioni")
    suspend fun getGeofenceImpostazioni(): Response<ApiResponse<GeofenceImpostazioni>>

    /**
     * The body is the separate GeofenceImpostazioniUpdate type, while the reply is the full
     * settings model.
     */
    @PUT("geofence/impostazioni")
    suspend fun putGeofenceImpostazioni(@Body body: GeofenceImpostazioniUpdate): Response<ApiResponse<GeofenceImpostazioni>>

    /**
     * lat and lng are independent optional queries. Passing only one sends only that one, so
     * callers wanting a position filter must supply both.
     */
    @GET("geofence/perimetri")
    suspend fun getGeofencePerimetri(
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null
    ): Response<ApiResponse<GeofencePerimetriRisposta>>

    /**
     * A DELETE with no body or filters on the events path. The payload is a map from string keys
     * to integers, whose keys this interface does not define.
     */
    @DELETE("geofence/eventi")
    suspend fun deleteGeofenceEventi(): Response<ApiResponse<Map<String, Int>>>

    /**
     * The response is a bare EsitoSemplice with no ApiResponse wrapper. The target job order is
     * given by commessaId in the path, and the position is given in the body.
     */
    @POST("geofence/coordinate-sospette/{commessaId}/applica")
    suspend fun impostaPosizioneCommessa(
        @Path("commessaId") commessaId: Int,
        @Body body: PosizioneCommessa
    ): Response<EsitoSemplice>

    /**
     * Returns a single summary object rather than a list.
     */
    @GET("sicurezza/riepilogo")
    suspend fun getSafetyRiepilogo(): Response<ApiResponse<SafetyRiepilogo>>

    /**
     * Both filters are optional and omitted when null, so a bare call lists courses without
     * filtering.
     */
    @GET("sicurezza/corsi")
    suspend fun getCorsiDipendenti(@Query("dipendenteId") dipendenteId: Int? = null, @Query("search") search: String? = null): Response<ApiResponse<List<CorsoDipendente>>>

    /**
     * tipo is omitted when null.
     */
    @GET("sicurezza/documenti")
    suspend fun getDocumentiSicurezza(@Query("tipo") tipo: String? = null): Response<ApiResponse<List<DocumentoSicurezza>>>

    // 12. Cruscotto Cliente (Customer Portal) endpoints
    @GET("clienti/commesse")
    suspend fun getClientiCommesse(): Response<ApiResponse<List<CommessaItem>>>

    /**
     * The customer-portal counterpart of commesse/{id}, returning the same CommessaItem model.
     */
    @GET("clienti/commesse/{id}")
    suspend fun getClienteCommessaDetail(@Path("id") id: Int): Response<ApiResponse<CommessaItem>>

    /**
     * The customer-side twin of getCommessaDettaglio, using the same model.
     */
    @GET("clienti/commesse/{id}/dettaglio")
    suspend fun getClienteCommessaDettaglio(@Path("id") id: Int): Response<ApiResponse<CommessaDettaglio>>

    /**
     * Returns the same photo model as the internal job-order photo list.
     */
    @GET("clienti/commesse/{id}/foto")
    suspend fun getClienteCommessaFoto(@Path("id") id: Int): Response<ApiResponse<List<CommessaFotoItem>>>

    /**
     * Returns attachment metadata only.
     */
    @GET("clienti/commesse/{id}/allegati")
    suspend fun getClienteCommessaAllegati(@Path("id") id: Int): Response<ApiResponse<List<CommessaAllegatoItem>>>

    /**
     * A price list that has no internal-side counterpart in this interface.
     */
    @GET("clienti/commesse/{id}/prezzi")
    suspend fun getClienteCommessaPrezzi(@Path("id") id: Int): Response<ApiResponse<List<CommessaPrezzoItem>>>

    /**
     * Here the path id is a customer id, whereas in clienti/commesse/{id} it is a job-order id.
     * Passing one where the other is expected targets the wrong resource.
     */
    @GET("clienti/{id}/commesse")
    suspend fun getClienteCommesse(@Path("id") id: Int): Response<ApiResponse<ClienteCommesseResponse>>

    /**
     * Keyed by customer id, returning an aggregated ClienteCostiResponse object.
     */
    @GET("clienti/{id}/costi")
    suspend fun getClienteCosti(@Path("id") id: Int): Response<ApiResponse<ClienteCostiResponse>>

    /**
     * Returns the same PreventivoItem model as the internal preventivi list.
     */
    @GET("clienti/preventivi")
    suspend fun getClientiPreventivi(): Response<ApiResponse<List<PreventivoItem>>>

    /**
     * Detail returns PreventivoItem, while the row breakdown comes from the /righe call below.
     */
    @GET("clienti/preventivi/{id}")
    suspend fun getClientePreventivoDetail(@Path("id") id: Int): Response<ApiResponse<PreventivoItem>>

    /**
     * Returns PreventivoDettaglio, the model that holds the quote rows.
     */
    @GET("clienti/preventivi/{id}/righe")
    suspend fun getClientePreventivoRighe(@Path("id") id: Int): Response<ApiResponse<PreventivoDettaglio>>

    /**
     * Customer contracts list without parameters.
     */
    @GET("clienti/contratti")
    suspend fun getClientiContratti(): Response<ApiResponse<List<ClienteContrattoItem>>>

    /**
     * da and a bound a range and each is omitted when null. Passing only da leaves the other end
     * open to whatever the server assumes.
     */
    @GET("clienti/rapportini")
    suspend fun getClientiRapportini(@Query("da") daStr: String? = null, @Query("a") aStr: String? = null): Response<ApiResponse<List<RapportinoRemote>>>

    /**
     * GET and POST share this path; the POST returns the created BookingItem.
     */
    @GET("clienti/booking")
    suspend fun getClientiBooking(): Response<ApiResponse<List<BookingItem>>>

    /**
     * Returns the created booking in the list item shape.
     */
    @POST("clienti/booking")
    suspend fun createClienteBooking(@Body request: CreateBookingRequest): Response<ApiResponse<BookingItem>>

    /**
     * This search uses the query name q rather than the search name used by most other lists.
     */
    @GET("clienti")
    suspend fun getClientiList(@Query("q") search: String? = null): Response<ApiResponse<List<ClienteInfo>>>

    /**
     * Returns a TrattativeElenco object rather than a bare list.
     */
    @GET("trattative")
    suspend fun getTrattative(): Response<ApiResponse<TrattativeElenco>>

    /** CRM: opzioni dei lead. */
    @GET("mkt/leads/opzioni")
    suspend fun getLeadOpzioni(): Response<LeadOpzioni>

    /**
     * Like the other mkt/leads calls, this response is not wrapped in ApiResponse.
     */
    @GET("mkt/leads/riepilogo")
    suspend fun getLeadRiepilogo(): Response<LeadRiepilogo>

    /**
     * Every null filter is omitted, but perPagina defaults to 50, so a Kotlin call such as
     * getLeadElenco(stage = "x") sends stage=x&per_pagina=50. Passing perPagina = null explicitly
     * drops the page size and leaves it to the server.
     */
    @GET("mkt/leads/elenco")
    suspend fun getLeadElenco(
        @Query("q") q: String? = null,
        @Query("stage") stage: String? = null,
        @Query("coda") coda: String? = null,
        @Query("ordina") ordina: String? = null,
        @Query("pagina") pagina: Int? = null,
        @Query("per_pagina") perPagina: Int? = 50,
    ): Response<LeadElenco>

    /**
     * Returns a bare LeadDettaglio for one lead id.
     */
    @GET("mkt/leads/{id}")
    suspend fun getLead(@Path("id") id: Int): Response<LeadDettaglio>

    /**
     * The reply is an unconverted ResponseBody. Callers judge success by the status code and must
     * close the body themselves.
     */
    @PATCH("mkt/leads/{id}")
    suspend fun patchLead(@Path("id") id: Int, @Body body: PatchLead): Response<ResponseBody>

    /**
     * Like patchLead, this returns raw ResponseBody, so the status is the result and the body must
     * be closed.
     */
    @POST("mkt/leads/{id}/eventi")
    suspend fun postLeadEvento(@Path("id") id: Int, @Body body: NuovoEventoLead): Response<ResponseBody>

    /**
     * Both filters are optional and each is omitted when null.
     */
    @GET("preventivi")
    suspend fun getPreventivi(@Query("search") search: String? = null, @Query("stato") stato: String? = null): Response<ApiResponse<List<PreventivoItem>>>

    /**
     * Internal quote detail, reusing PreventivoItem.
     */
    @GET("preventivi/{id}")
    suspend fun getPreventivoDetail(@Path("id") id: Int): Response<ApiResponse<PreventivoItem>>

    /**
     * Returns the PreventivoDettaglio rows, the internal twin of the customer-side /righe call.
     */
    @GET("preventivi/{id}/righe")
    suspend fun getPreventivoRighe(@Path("id") id: Int): Response<ApiResponse<PreventivoDettaglio>>

    // ===========================================================
    // Rapportini / Catalogo Materiali
    // ===========================================================

    // Elenco gestionale
    @GET("rapportini")
    suspend fun getRapportini(
        @Query("data") dataStr: String? = null,
        @Query("commessaId") commessaId: Int? = null
    ): Response<ApiResponse<List<RapportinoRemote>>>

    // Dettaglio
    @GET("rapportini/{id}")
    suspend fun getRapportinoDetail(@Path("id") id: Int): Response<ApiResponse<RapportinoRemote>>

    // Crea nuovo
    @POST("rapportini")
    suspend fun createRapportino(
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body request: CreateRapportinoRequest
    ): Response<ApiResponse<RapportinoRemote>>

    /**
     * Sends the full CreateRapportinoRequest with PUT, replacing the report named by the id.
     * Unlike createRapportino, no Idempotency-Key header is sent.
     */
    @PUT("rapportini/{id}")
    suspend fun updateRapportino(
        @Path("id") id: Int,
        @Body request: CreateRapportinoRequest
    ): Response<ApiResponse<RapportinoRemote>>

    @GET("rapportini/{id}/recap-pdf")
    suspend fun getRapportinoRecapPdf(@Path("id") id: Int): Response<ResponseBody>

    // Allega foto al rapportino
    @Multipart
    @POST("rapportini/{id}/foto")
    suspend fun uploadFotoRapportino(
        @Path("id") id: Int,
        @Part file: MultipartBody.Part
    ): Response<ApiResponse<FotoUploadResponse>>

    // Gestione rapportini
    @GET("gestione-rapportini/rapportini")
    suspend fun getGestioneRapportini(
        @Query("dipendente") dipendente: String? = null,
        @Query("mese") mese: String? = null,
        @Query("anno") anno: String? = null,
        @Query("stato") stato: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null
    ): Response<ApiResponse<List<RapportinoRemote>>>

    /**
     * When date is null it is omitted and the server chooses the day.
     */
    @GET("gestione-rapportini/checks")
    suspend fun getGestioneRapportiniChecks(@Query("date") dateStr: String? = null): Response<ApiResponse<List<RapportinoRemote>>>

    /**
     * Uses PATCH with a body holding only the status change, and returns the updated report.
     */
    @PATCH("gestione-rapportini/{id}/status")
    suspend fun updateRapportinoStatus(
        @Path("id") id: Int,
        @Body body: UpdateRapportinoStatusRequest
    ): Response<ApiResponse<RapportinoRemote>>

    // Catalogo filtrabile
    @GET("materiali/prodotti")
    suspend fun getMaterialiProdotti(
        @Query("search") search: String? = null,
        @Query("categoria") categoria: String? = null
    ): Response<ApiResponse<List<MaterialeProdotto>>>

    // Dettaglio prodotto
    @GET("materiali/prodotti/{id}")
    suspend fun getProdottoDetail(@Path("id") id: Int): Response<ApiResponse<MaterialeProdotto>>

    // Categorie disponibili
    @GET("materiali/categories")
    suspend fun getMaterialiCategories(): Response<ApiResponse<List<String>>>

    // ===========================================================
    // Checklist
    // ===========================================================

    @GET("checklist/templates")
    suspend fun getChecklistTemplates(): Response<ApiResponse<List<ChecklistTemplate>>>

    /**
     * Returns the template together with its items, unlike the list, which returns
     * ChecklistTemplate without items.
     */
    @GET("checklist/templates/{id}")
    suspend fun getChecklistTemplateDetail(@Path("id") id: Int): Response<ApiResponse<ChecklistTemplateWithItems>>

    /**
     * Creates a compilation whose id the risposte and foto calls then take in their path.
     */
    @POST("checklist")
    suspend fun createChecklist(@Body request: ChecklistCreateRequest): Response<ApiResponse<ChecklistCompilazione>>

    /**
     * Reads one compilation by its own id.
     */
    @GET("checklist/{id}")
    suspend fun getChecklistDetail(@Path("id") id: Int): Response<ApiResponse<ChecklistCompilazione>>

    /**
     * Keyed by report id and returns a list, so one report may hold several compilations.
     */
    @GET("checklist/rapportino/{rapportinoId}")
    suspend fun getChecklistByRapportino(@Path("rapportinoId") rapportinoId: Int): Response<ApiResponse<List<ChecklistCompilazione>>>

    /**
     * Uses PUT, so the body replaces the saved answers of that compilation. The payload is
     * untyped, so only the status and wrapper matter.
     */
    @PUT("checklist/{id}/risposte")
    suspend fun saveChecklistRisposte(
        @Path("id") id: Int,
        @Body request: ChecklistRisposteRequest
    ): Response<ApiResponse<Any>>

    /**
     * itemId and tipo travel as URL query parameters, not multipart parts, and are omitted when
     * null. The unnamed file part must be a prebuilt MultipartBody.Part.
     */
    @Multipart
    @POST("checklist/{id}/foto")
    suspend fun uploadChecklistFoto(
        @Path("id") id: Int,
        @Query("itemId") itemId: Int? = null,
        @Query("tipo") tipo: String? = null,
        @Part file: MultipartBody.Part
    ): Response<ApiResponse<ChecklistFotoEntry>>

    // ===========================================================
    // Foto di cantiere
    // ===========================================================

    @Multipart
    @POST("foto")
    suspend fun uploadFotoCantiere(
        @Part("cliente") cliente: RequestBody,
        @Part("commessa") commessa: RequestBody,
        @Part foto: List<MultipartBody.Part>
    ): Response<ApiResponse<FotoUploadResult>>

    /**
     * limit is non-nullable with a default of 30, so Kotlin callers always send limit=30 unless
     * they pass another value.
     */
    @GET("foto/mie")
    suspend fun getMieiInviiFoto(@Query("limit") limit: Int = 30): Response<ApiResponse<List<FotoInvioItem>>>

    /**
     * q is required and non-null. An empty string is still sent as q= rather than being omitted.
     */
    @GET("foto/suggerimenti")
    suspend fun getSuggerimentiFoto(@Query("q") q: String): Response<ApiResponse<FotoSuggerimenti>>

    // ===========================================================
    // Lavagna
    // ===========================================================

    @GET("lavagna/operatori")
    suspend fun getOperatoriLavagna(): Response<ApiResponse<OperatoriLavagna>>

    /**
     * Posts a new task and returns TaskLavagnaRisposta.
     */
    @POST("lavagna/tasks")
    suspend fun creaTaskLavagna(@Body body: NuovoTaskLavagna): Response<ApiResponse<TaskLavagnaRisposta>>

    // ===========================================================
    // Assistenti AI
    // ===========================================================

    @POST("ai/chat")
    suspend fun postAiChat(@Body request: AiChatRequest): Response<ApiResponse<AiChatResponse>>

    /** Conversazione testuale con l'assistente Sara. */
    @POST("assistente/converse")
    suspend fun postAssistenteConverse(@Body request: SaraConverseRequest): Response<SaraConverseResponse>

    // ===========================================================
    // Bacheca Segnalazioni
    // ===========================================================

    /** Categorie disponibili. */
    @GET("segnalazioni/categorie")
    suspend fun getSegnalazioniCategorie(): Response<ApiResponse<List<SegnalazioneCategoria>>>

    /** Bacheca delle segnalazioni. */
    @GET("segnalazioni/bacheca")
    suspend fun getSegnalazioniBacheca(): Response<ApiResponse<List<Segnalazione>>>

    /** Toggle «Anche io». */
    @POST("segnalazioni/{id}/anche-io")
    suspend fun toggleAncheIo(@Path("id") id: Int): Response<ApiResponse<AncheIoEsito>>

    /** Segnalazioni dell'utente corrente. */
    @GET("segnalazioni/mie")
    suspend fun getSegnalazioniMie(): Response<ApiResponse<List<Segnalazione>>>

    /** Segna come lette le risposte alle proprie segnalazioni. */
    @POST("segnalazioni/mie/risposte-lette")
    suspend fun segnaRisposteLette(): Response<ApiResponse<Any>>

    /** Crea una segnalazione. */
    @POST("segnalazioni")
    suspend fun creaSegnalazione(@Body request: CreaSegnalazioneRequest): Response<ApiResponse<SegnalazioneCreata>>

    // ===========================================================
    // Spostamenti e soste
    // ===========================================================

    /** Spostamenti della giornata. */
    @GET("spostamenti")
    suspend fun getSpostamenti(
        @Query("data") data: String? = null,
    ): Response<ApiResponse<SpostamentiRisposta>>

    /** Conferma una sosta. */
    @POST("spostamenti/conferma")
    suspend fun confermaSosta(
        @Body body: ConfermaSostaRichiesta,
    ): Response<ApiResponse<EsitoSemplice>>

    /** Soste ancora da classificare. */
    @GET("attivita-extra/da-classificare")
    suspend fun getSosteDaClassificare(@Query("data") data: String? = null): Response<SosteRisposta>

    /** Classifica una sosta. */
    @POST("attivita-extra/classifica")
    suspend fun classificaSosta(@Body body: ClassificaSosta): Response<EsitoSemplice>

    // ===========================================================
    // Consenso al tracciamento GPS
    // ===========================================================

    /** Informativa corrente. */
    @GET("consenso-tracciamento/informativa")
    suspend fun getInformativa(): Response<InformativaRisposta>

    /** Richiede l'OTP di firma del consenso. */
    @POST("consenso-tracciamento/otp")
    suspend fun richiediOtpConsenso(): Response<OtpRisposta>

    /** Firma il consenso. */
    @POST("consenso-tracciamento/firma")
    suspend fun firmaConsenso(
        @Body body: FirmaRichiesta,
    ): Response<FirmaRisposta>

    // ===========================================================
    // Rilievo fotografico
    // ===========================================================

    /** Catalogo rilievo. */
    @GET("rilievi/catalogo")
    suspend fun getCatalogoRilievo(@Query("versione") versione: String? = null): Response<ApiResponse<CatalogoRilievoResponse>>

    /** Invio di un rilievo completo. */
    @POST("rilievi")
    suspend fun inviaRilievo(@Body request: RilievoInvioRequest): Response<ApiResponse<RilievoInvioResponse>>

    /** Upload di una foto multipart con i relativi metadati, tutti come RequestBody. */
    @Multipart
    @POST("rilievi/{id}/foto")
    suspend fun uploadRilievoFoto(
        @Path("id") rilievoId: Int,
        @Part("uuidClient") uuidClient: RequestBody,
        @Part("tipo") tipo: RequestBody,
        @Part("zonaUuid") zonaUuid: RequestBody?,
        @Part("voceCodice") voceCodice: RequestBody?,
        @Part("quadroCodice") quadroCodice: RequestBody?,
        @Part foto: MultipartBody.Part,
    ): Response<ApiResponse<RilievoFotoRemote>>

    /** Analisi AI di una foto del rilievo. */
    @POST("rilievi/{id}/foto/{fotoId}/analizza")
    suspend fun analizzaRilievoFoto(
        @Path("id") rilievoId: Int,
        @Path("fotoId") fotoId: Int,
        @Body request: AnalisiFotoRequest,
    ): Response<ApiResponse<AnalisiFotoResponse>>
}
