/*
 * Builds 1000 synthetic user profiles in memory and writes them to the Firestore "users"
 * collection, returning how many were stored. Two loops of 500 each fill one list from fixed pools
 * of names, cities, bios, photos and profile fields, with some flags set by the loop index rather
 * than at random. Each User is turned into a UserDto with UserDto.fromDomain and written with
 * batched sets of at most 400 documents, committed one batch after another. Success or any thrown
 * exception is returned as a Result, not thrown.
 */
package br.com.brivetor.data.util

import br.com.brivetor.data.repository.UserDto
import br.com.brivetor.domain.model.User
import com.google.firebase.firestore.FirebaseFirestore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class FakeDataSeeder @Inject constructor(
    private val firestore: FirebaseFirestore
) {
    
    /**
     * Returns Result.success with the number of documents whose batch committed (1000 on a full
     * run), or Result.failure with the first exception. Document IDs come from the loop index, so
     * a rerun overwrites the same 1000 documents with set rather than adding new ones.
     */
    suspend fun seed1000FakeUsers(): Result<Int> {
        return try {
            val maleFirstNames = listOf(
                "Lucas", "Gabriel", "Bruno", "Felipe", "Matheus", "Thiago", "Rodrigo", "Diego", "Gustavo", "Rafael",
                "Leonardo", "Daniel", "Eduardo", "Alexandre", "Marcelo", "Caio", "Vinicius", "Henrique", "Guilherme", "Vitor",
                "Renan", "Murilo", "Igor", "André", "Samuel", "Erick", "Benoit", "Arthur", "Enzo", "Pedro"
            )
            
            val femaleFirstNames = listOf(
                "Camila", "Beatriz", "Mariana", "Larissa", "Amanda", "Jessica", "Isabella", "Gabriela", "Fernanda", "Leticia",
                "Juliana", "Carolina", "Vanessa", "Patrícia", "Aline", "Renata", "Tatiane", "Priscila", "Luana", "Bianca",
                "Nathalia", "Débora", "Raquel", "Sabrina", "Thaís", "Sofia", "Manuela", "Valentina", "Helena", "Alice"
            )
            
            val lastNames = listOf(
                "Silva", "Santos", "Oliveira", "Costa", "Pereira", "Rodrigues", "Alves", "Lima", "Martins",
                "Barbosa", "Gomes", "Ribeiro", "Carvalho", "Almeida", "Ferreira", "Cardoso", "Rocha", "Teixeira", "Dias", "Fernandes"
            )
            
            // 20 cidades espalhadas pelo Brasil
            val citiesWithCoords = listOf(
                Triple("São Paulo, SP", -23.5505, -46.6333),
                Triple("Rio de Janeiro, RJ", -22.9068, -43.1729),
                Triple("Belo Horizonte, MG", -19.9167, -43.9345),
                Triple("Curitiba, PR", -25.4284, -49.2733),
                Triple("Florianópolis, SC", -27.5954, -48.5480),
                Triple("Salvador, BA", -12.9777, -38.5016),
                Triple("Brasília, DF", -15.7975, -47.8919),
                Triple("Recife, PE", -8.0476, -34.8770),
                Triple("Fortaleza, CE", -3.7319, -38.5267),
                Triple("Porto Alegre, RS", -30.0346, -51.2177),
                Triple("Goiânia, GO", -16.6869, -49.2648),
                Triple("Campinas, SP", -22.9099, -47.0626),
                Triple("Manaus, AM", -3.1190, -60.0217),
                Triple("Belém, PA", -1.4558, -48.4902),
                Triple("Vitória, ES", -20.3155, -40.3128),
                Triple("Natal, RN", -5.7945, -35.2110),
                Triple("Maceió, AL", -9.6658, -35.7353),
                Triple("Campo Grande, MS", -20.4697, -54.6201),
                Triple("Cuiabá, MT", -15.6010, -56.0979),
                Triple("João Pessoa, PB", -7.1195, -34.8450)
            )
            
            val maleBios = listOf(
                "Apaixonado por viagens, café forte e bons vinhos 🍷. Vamos conversar?",
                "Sempre pronto para uma nova aventura ao ar livre 🚴‍♂️🏕️",
                "Engenheiro de dia, músico de fim de semana 🎸",
                "Buscando conexões reais, boas risadas e momentos inesquecíveis ✨",
                "Amante da gastronomia, tecnologia e pets 🐶🐱",
                "Praticante de crossfit, fã de séries e um bom papo ☕"
            )
            
            val femaleBios = listOf(
                "Fotógrafa nas horas vagas, apaixonada por arte e pôr do sol 🌅📷",
                "Buscando alguém para compartilhar viagens, café e boas risadas ☕✨",
                "Amante da natureza, ioga e praia 🧘‍♀️🏖️",
                "Arquiteta, leitora assídua e fã de gastronomia 🍷🍝",
                "Sempre sorrindo, adoradora de animais e boa música 🎶",
                "Conexões leves, conversas profundas e um bom vinho 🥂"
            )
            
            val interestsList = listOf("Música", "Viagens", "Esportes", "Gastronomia", "Cinema", "Jogos", "Arte", "Tecnologia", "Leitura", "Fitness")
            
            val malePhotos = listOf(
                "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=800",
                "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=800",
                "https://images.unsplash.com/photo-1519085360753-af0119f7cbe7?w=800",
                "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?w=800",
                "https://images.unsplash.com/photo-1492562080023-ab3db95bfbce?w=800",
                "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=800",
                "https://images.unsplash.com/photo-1539571696357-5a69c17a67c6?w=800"
            )
            
            val femalePhotos = listOf(
                "https://images.unsplash.com/photo-1494790108377-be9c29b29330?w=800",
                "https://images.unsplash.com/photo-1524504388940-b1c1722653e1?w=800",
                "https://images.unsplash.com/photo-1517841905240-472988babdf9?w=800",
                "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=800",
                "https://images.unsplash.com/photo-1529626455594-4ff0802cfb7e?w=800",
                "https://images.unsplash.com/photo-1488426862026-3ee34a7d66df?w=800",
                "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=800"
            )
            
            val professionsList = listOf("Médico(a)", "Engenheiro(a)", "Advogado(a)", "Empresário(a)", "Professor(a)", "Psicólogo(a)", "Nutricionista", "Designer", "Desenvolvedor(a)")
            val educationList = listOf("Graduação", "Pós-graduação", "Mestrado", "Doutorado", "Ensino Médio")
            val signsList = listOf("♈ Áries", "♉ Touro", "♊ Gêmeos", "♋ Câncer", "♌ Leão", "♍ Virgem", "♎ Libra", "♏ Escorpião", "♐ Sagitário", "♑ Capricórnio", "♒ Aquário", "♓ Peixes")
            
            // The whole list is built before any write, so an error while building users means
            // nothing is written to Firestore.
            val usersToCreate = mutableListOf<User>()
            
            // Gerar 500 Masculinos
            for (i in 1..500) {
                // random() picks uniformly with replacement, so several users can share the same
                // full name.
                val firstName = maleFirstNames.random()
                val lastName = lastNames.random()
                val fullName = "$firstName $lastName"
                val cityInfo = citiesWithCoords.random()
                
                // The two photos are drawn independently, so p1 and p2 can be the same URL.
                val p1 = malePhotos.random()
                val p2 = malePhotos.random()
                
                // Alguns fake users serão Spotlights ativos
                val isSpotlight = (i % 15 == 0)
                
                // Within this call each value of i gives a distinct uid (fake_male_1 to
                // fake_male_500). isVerified marks every even index (250 users), and isGoldMember
                // every tenth (50 users). Both ends of the age range are inclusive, so ages run
                // from 20 to 45. Latitude and longitude each get an offset in [-0.05, 0.05)
                // degrees, because Math.random() is in [0, 1); for example, São Paulo's -23.5505
                // becomes a value from -23.6005 up to just below -23.5005. Interests come from two
                // draws with duplicates removed, so each user has one or two. spotlightExpiresAt
                // is read from the clock for each user, 3600000 ms (one hour) after creation, and
                // is 0 when the user is not in spotlight.
                usersToCreate.add(
                    User(
                        uid = "fake_male_$i",
                        name = fullName,
                        age = (20..45).random(),
                        bio = maleBios.random(),
                        photoUrls = listOf(p1, p2),
                        gender = "Masculino",
                        interestedIn = listOf("Feminino"),
                        minAge = 18,
                        maxAge = 50,
                        maxDistanceKm = 100,
                        latitude = cityInfo.second + (Math.random() * 0.1 - 0.05), // Adiciona um pouco de aleatoriedade próxima à cidade
                        longitude = cityInfo.third + (Math.random() * 0.1 - 0.05),
                        city = cityInfo.first,
                        interests = listOf(interestsList.random(), interestsList.random()).distinct(),
                        isVerified = (i % 2 == 0),
                        isGoldMember = (i % 10 == 0),
                        isSpotlight = isSpotlight,
                        spotlightExpiresAt = if (isSpotlight) System.currentTimeMillis() + 3600000L else 0L, // 1 hora de validade!
                        profession = professionsList.random(),
                        education = educationList.random(),
                        sign = signsList.random(),
                        prompts = mapOf("Meu domingo perfeito envolve..." to "Um bom café e passeio ao ar livre.")
                    )
                )
            }
            
            // Gerar 500 Femininos
            for (i in 1..500) {
                // This loop has the same shape as the male loop. Only the name, photo and bio
                // pools, the age range, the modulus values and the prompt differ.
                val firstName = femaleFirstNames.random()
                val lastName = lastNames.random()
                val fullName = "$firstName $lastName"
                val cityInfo = citiesWithCoords.random()
                
                val p1 = femalePhotos.random()
                val p2 = femalePhotos.random()
                
                // Indices divisible by 12 (12 to 492) give 41 spotlight female users.
                val isSpotlight = (i % 12 == 0)
                
                // Here isGoldMember uses i % 8, which marks 62 users (8 to 496). Ages are drawn
                // from 19 to 42 inclusive. As in the male loop, 250 users are verified, on even
                // indices.
                usersToCreate.add(
                    User(
                        uid = "fake_female_$i",
                        name = fullName,
                        age = (19..42).random(),
                        bio = femaleBios.random(),
                        photoUrls = listOf(p1, p2),
                        gender = "Feminino",
                        interestedIn = listOf("Masculino"),
                        minAge = 18,
                        maxAge = 50,
                        maxDistanceKm = 100,
                        latitude = cityInfo.second + (Math.random() * 0.1 - 0.05),
                        longitude = cityInfo.third + (Math.random() * 0.1 - 0.05),
                        city = cityInfo.first,
                        interests = listOf(interestsList.random(), interestsList.random()).distinct(),
                        isVerified = (i % 2 == 0),
                        isGoldMember = (i % 8 == 0),
                        isSpotlight = isSpotlight,
                        spotlightExpiresAt = if (isSpotlight) System.currentTimeMillis() + 3600000L else 0L,
                        profession = professionsList.random(),
                        education = educationList.random(),
                        sign = signsList.random(),
                        prompts = mapOf("A maior aventura da minha vida foi..." to "Viajar sozinha para o exterior.")
                    )
                )
            }
            
            // Divide em batches de 400 operações
            var totalSeeded = 0
            // chunked(400) splits the 1000 users into batches of 400, 400 and 200. Each batch
            // stays under the 500-operation limit that Firestore sets for one batched write.
            usersToCreate.chunked(400).forEach { chunk ->
                val batch = firestore.batch()
                chunk.forEach { user ->
                    val docRef = firestore.collection("users").document(user.uid)
                    val dto = UserDto.fromDomain(user)
                    batch.set(docRef, dto)
                }
                // await suspends until this batch commits, so the batches go out one after
                // another. If a later commit fails, the earlier batches stay written, but the
                // method returns a failure without their count.
                batch.commit().await()
                // The counter is increased only after a commit succeeds, so it counts only
                // documents that were written.
                totalSeeded += chunk.size
            }
            
            Result.success(totalSeeded)
        } catch (e: Exception) {
            // Any Exception from building the users, converting them to DTOs or committing a batch
            // ends here and is returned as a failure.
            Result.failure(e)
        }
    }
}
